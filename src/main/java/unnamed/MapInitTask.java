package unnamed;

public final class MapInitTask implements Runnable {
    private ru.yandex.yandexmapkit.b.b.c mapView;

    public MapInitTask(ru.yandex.yandexmapkit.b.b.c mapObject) {
        this.mapView = mapObject;
    }


    /**
     * Creates a position tracker only if none exists, then sends message 1, which starts the
     * repeating lost-fix handling.
     */
    public void run() {
        ru.yandex.yandexmapkit.b.b.c.a(this.mapView);
        if(ru.yandex.yandexmapkit.b.b.c.b(this.mapView) == null) {
            ru.yandex.yandexmapkit.b.b.c.a(this.mapView, new PositionTracker(ru.yandex.yandexmapkit.b.b.c.c(this.mapView), true));
        }

        ru.yandex.yandexmapkit.b.b.c.d(this.mapView).sendEmptyMessage(1);
    }
}
