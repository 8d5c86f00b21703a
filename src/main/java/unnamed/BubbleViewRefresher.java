package unnamed;

import android.view.View;

public final class BubbleViewRefresher implements Runnable {
    private ru.yandex.yandexmapkit.b.a.b layer;
    private ru.yandex.yandexmapkit.b.a.a bubble;

    public BubbleViewRefresher(ru.yandex.yandexmapkit.b.a.b layer, ru.yandex.yandexmapkit.b.a.a bubble) {
        this.layer = layer;
        this.bubble = bubble;
    }

    /**
     * Rebuilds run on a posted Runnable so view changes happen on the thread that handles the
     * layer's queue.
     */
    public void run() {
        // Rebuild the bubble's view only when the layer or the bubble asks for it
        if(ru.yandex.yandexmapkit.b.a.b.a(this.layer) || this.bubble.n()) {
            // The available width is the map view's width minus the layer's horizontal offset.
            int width = (this.layer.c().r().getWidth() - ru.yandex.yandexmapkit.b.a.b.b(this.layer).a);
            View view = this.bubble.a(width, ru.yandex.yandexmapkit.b.a.b.b(this.layer).b);
            ru.yandex.yandexmapkit.b.a.b.a(this.layer, this.bubble);
            if(ru.yandex.yandexmapkit.b.a.b.a(this.layer)) {
                ru.yandex.yandexmapkit.b.a.b.b(this.layer, this.bubble);
                ru.yandex.yandexmapkit.b.a.b.a(this.layer, false);
            }

            this.bubble.a(false);
            // Old views are removed first so the container holds only the newest bubble view.
            ru.yandex.yandexmapkit.b.a.b.c(this.layer).removeAllViews();
            ru.yandex.yandexmapkit.b.a.b.c(this.layer).addView(view);
        }
    }
}
