/*
 * Moves frame drawing and render stopping for a map surface view onto the thread of the handler's
 * looper. An exception from either call is caught and dropped, so message handling continues.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 calls drawFrame and message 1 calls stopRendering; other message values do nothing.
 */
public final class MapHandler extends Handler {
	
	private final ru.yandex.yandexmapkit.MapSurfaceView owner;

	public MapHandler(ru.yandex.yandexmapkit.MapSurfaceView aMapSurfaceView) {
		owner = aMapSurfaceView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final int message = msg.what;
		try {
			switch (message) {
			case 0:
				owner.drawFrame();
				break;
			case 1:
				owner.stopRendering();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
}
