/*
 * Static source of the API version and host string; isMobileApi caches whether that host contains
 * the mobile API marker.
 */
package unnamed;

public final class ServerConfig {
	private static String activeHost = "http://api.mobile.maps.yandex.net/mapkit";
	static private String defaultHost = "http://api.mobile.maps.yandex.net/mapkit";
	static private boolean debugMode = false;
	static private boolean useDefaultHost = true;
	private static int mobileApiCache = -1;

	public static final String getApiVersion() {
		return "201".startsWith("$") ? "300" : "201";
	}
	
	public final static String getHost() {

		if (useDefaultHost) {
			activeHost = defaultHost;
		} else {
			activeHost = "http://api.mobile.maps.yandex.net/mapkit";
		}
		
		// The literal host does not start with "$", so the literal is returned whatever activeHost
		// holds.
		return "http://api.mobile.maps.yandex.net/mapkit".startsWith("$") ? activeHost : "http://api.mobile.maps.yandex.net/mapkit";
	}
	
	public final static boolean isMobileApi() {
		// -1 means not yet computed; the first call stores 1 or 0, and later calls reuse that
		// value.
		if (mobileApiCache == -1) {
			mobileApiCache = getHost().contains("api.mobile") ? 1 : 0;
		}
		return (mobileApiCache == 1);
	}
}
