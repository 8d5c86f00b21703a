package unnamed;

public final class MapInitTask implements Runnable {
    private ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay mapView;

    public MapInitTask(ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay mapObject) {
        this.mapView = mapObject;
    }


    /**
     * Creates a position tracker only if none exists, then sends message 1, which starts the
     * repeating lost-fix handling.
     */
    public void run() {
        ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay.startTracking(this.mapView);
        if(ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay.getScannerOf(this.mapView) == null) {
            ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay.setScanner(this.mapView, new CellWifiScanner(ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay.getContextOf(this.mapView), true));
        }

        ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay.getHandlerOf(this.mapView).sendEmptyMessage(1);
    }
}
