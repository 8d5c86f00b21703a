/*
 * Runnable that starts tracking on a map object, creates a CellWifiScanner for it if none is set
 * yet, and then sends message 1 to the object's handler. MapMessageHandler handles that message by
 * updating the cell location and rescheduling it every 10 seconds.
 */
package unnamed;

public final class MapInitTask implements Runnable {
    private ru.yandex.yandexmapkit.overlay.location.MapObject mapObject;

    public MapInitTask(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
        this.mapObject = mapObject;
    }


    public void run() {
        ru.yandex.yandexmapkit.overlay.location.MapObject.startTracking(this.mapObject);
        // An existing scanner is kept, so running this task again does not replace it.
        if(ru.yandex.yandexmapkit.overlay.location.MapObject.getScannerOf(this.mapObject) == null) {
            ru.yandex.yandexmapkit.overlay.location.MapObject.setScanner(this.mapObject, new CellWifiScanner(ru.yandex.yandexmapkit.overlay.location.MapObject.getContextOf(this.mapObject), true));
        }

        ru.yandex.yandexmapkit.overlay.location.MapObject.getHandlerOf(this.mapObject).sendEmptyMessage(1);
    }
}
