package unnamed;

public final class MapInitTask implements Runnable {
    private ru.yandex.yandexmapkit.overlay.location.MapObject mapView;

    public MapInitTask(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
        this.mapView = mapObject;
    }


    /**
     * Creates a position tracker only if none exists, then sends message 1, which starts the
     * repeating lost-fix handling.
     */
    public void run() {
        ru.yandex.yandexmapkit.overlay.location.MapObject.startTracking(this.mapView);
        if(ru.yandex.yandexmapkit.overlay.location.MapObject.getScannerOf(this.mapView) == null) {
            ru.yandex.yandexmapkit.overlay.location.MapObject.setScanner(this.mapView, new CellWifiScanner(ru.yandex.yandexmapkit.overlay.location.MapObject.getContextOf(this.mapView), true));
        }

        ru.yandex.yandexmapkit.overlay.location.MapObject.getHandlerOf(this.mapView).sendEmptyMessage(1);
    }
}
