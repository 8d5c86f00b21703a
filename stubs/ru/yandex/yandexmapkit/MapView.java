// Stand-in for MapKit's public MapView: a frame holding the library's MapView2 map host and handing out its MapController.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private static boolean tileCacheShared;

	private final String mapKey;
	private final MapView2 host;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapKey = attrs != null ? attrs.getAttributeValue(null, "apiKey") : null;
		host = new MapView2(context, attrs, this);
		addView(host, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MapView(Context context, String mapKey) {
		super(context);
		this.mapKey = mapKey;
		host = new MapView2(context, this);
		addView(host, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** True when all tile managers share one tile cache. */
	public static boolean isTileCacheShared() {
		return tileCacheShared;
	}

	public String getMapKey() {
		return mapKey;
	}

	/** The map's controller. */
	public MapController getMapController() {
		return host.getController();
	}
}
