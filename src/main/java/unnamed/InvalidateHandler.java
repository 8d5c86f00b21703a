/*
 * Redraws the given map view when a message with code 0 arrives; other codes are ignored, as is
 * any exception thrown while redrawing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import ru.yandex.yandexmapkit.MapView2;

public final class InvalidateHandler extends Handler {

	private final MapView2 view;

	public InvalidateHandler(MapView2 mapView2) {
		view = mapView2;
	}
	
	@Override
	public final void handleMessage(Message uiMessage) {
		final int message = uiMessage.what;
		try {
			switch (message) {
			case 0:
					view.invalidate();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
}
