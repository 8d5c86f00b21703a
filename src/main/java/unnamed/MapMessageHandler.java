/*
 * Handler that turns what-codes into calls on one map object: 7 updates the camera, 2 reports GPS
 * as unavailable, and 0 shows the bundle's msg string as a long toast. 5 and 6 set pin mode and
 * refresh the camera, and 1 runs a self-repeating cell-location update; unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class MapMessageHandler extends Handler {
    private final ru.yandex.yandexmapkit.overlay.location.MapObject mapObject;

    public MapMessageHandler(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
        super();
        this.mapObject = mapObject;
    }

    public void handleMessage(Message message) {
        // An exception thrown by any case is swallowed, so it does not reach the looper.
        try {
            switch(message.what) {
                case 7: {
                    this.mapObject.updateCamera();
                    break;
                }
                case 2: {
                    this.mapObject.getGpsListener().notifyUnavailable();
                    break;
                }
                case 0: {
                    String errorMessage = message.getData().getString("msg");
                    Toast.makeText(this.mapObject.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    break;
                }
                case 5:
                case 6: {
                    // 5 passes false and 6 passes true; GpsLocationListener sends 6 after each
                    // accepted fix.
                    boolean hasLocation = (6 == message.what);
                    this.mapObject.setPinMode(hasLocation);
                    this.mapObject.updateCamera();
                    break;
                }
                case 1: {
                    this.mapObject.getRequestHandler().updateCellLocation();
                    // Removing before resending keeps one pending message 1, so the update repeats
                    // every 10 s until something removes it.
                    this.removeMessages(1);
                    this.sendEmptyMessageDelayed(1, 10000);
                    break;
                }
            }
        }
        catch(Exception e) {
        }
    }
}
