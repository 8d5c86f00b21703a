/*
 * Runnable that rebuilds a balloon's on-screen view. It measures and renders the bubble to fit the
 * map view, repositions it, and swaps the new view into the layer's container. The appear
 * animation plays only for updates the layer flagged, not for ones the bubble alone requested.
 */
package unnamed;

import android.view.View;

public final class BubbleViewRefresher implements Runnable {
    private ru.yandex.yandexmapkit.balloon.BalloonLayer layer;
    private ru.yandex.yandexmapkit.balloon.BalloonItem bubble;

    public BubbleViewRefresher(ru.yandex.yandexmapkit.balloon.BalloonLayer layer, ru.yandex.yandexmapkit.balloon.BalloonItem bubble) {
        this.layer = layer;
        this.bubble = bubble;
    }

    public void run() {
        // Rebuild the bubble's view only when the layer or the bubble asks for it
        if(ru.yandex.yandexmapkit.balloon.BalloonLayer.isUpdatePending(this.layer) || this.bubble.getNeedsUpdate()) {
            // The available width is the map view width minus the renderer margin; for example, a
            // 480 px view with a 20 px margin gives 460.
            int width = (this.layer.getMapController().getView().getWidth() - ru.yandex.yandexmapkit.balloon.BalloonLayer.getRenderer(this.layer).margin);
            View view = this.bubble.measureAndRender(width, ru.yandex.yandexmapkit.balloon.BalloonLayer.getRenderer(this.layer).tailHeight);
            ru.yandex.yandexmapkit.balloon.BalloonLayer.adjustPosition(this.layer, this.bubble);
            // Clearing the layer flag here consumes it, so the animation is not started again on a
            // later run.
            if(ru.yandex.yandexmapkit.balloon.BalloonLayer.isUpdatePending(this.layer)) {
                ru.yandex.yandexmapkit.balloon.BalloonLayer.animateBalloon(this.layer, this.bubble);
                ru.yandex.yandexmapkit.balloon.BalloonLayer.clearUpdatePending(this.layer, false);
            }

            this.bubble.setNeedsUpdate(false);
            // Emptying the container first leaves only the freshly rendered view in it.
            ru.yandex.yandexmapkit.balloon.BalloonLayer.getContainer(this.layer).removeAllViews();
            ru.yandex.yandexmapkit.balloon.BalloonLayer.getContainer(this.layer).addView(view);
        }
    }
}
