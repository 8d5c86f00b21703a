package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 calls c and message 1 calls d; other message values do nothing.
 */
public final class MapHandler extends Handler {
	
	private final ru.yandex.yandexmapkit.d owner;

	public MapHandler(ru.yandex.yandexmapkit.d aMapSurfaceView) {
		owner = aMapSurfaceView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final int message = msg.what;
		try {
			switch (message) {
			case 0:
				owner.c();
				break;
			case 1:
				owner.d();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
}
