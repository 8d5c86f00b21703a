/*
 * Runnable that plays a balloon's pop-in animation. It sets the balloon's scale from elapsed time
 * over three linear segments and reposts itself every 10 ms. Once the layer's animationDuration
 * has passed, it pins the scale to 100, calls the listener's onClick with the balloon, and
 * requests a redraw. The start time is fixed at construction, so any delay before the first run
 * skips that much of the animation.
 */
package unnamed;

public final class PathAnimator implements Runnable {
    private long startTime;
    private ru.yandex.yandexmapkit.balloon.BalloonLayer layer;
    private ru.yandex.yandexmapkit.balloon.BalloonItem bubble;
    private ru.yandex.yandexmapkit.balloon.BalloonListener callback;
    private float[][] keyframes;

    public PathAnimator(ru.yandex.yandexmapkit.balloon.BalloonLayer layer, ru.yandex.yandexmapkit.balloon.BalloonItem balloon, ru.yandex.yandexmapkit.balloon.BalloonListener callback) {
        super();
        this.layer = layer;
        this.bubble = balloon;
        this.callback = callback;
        // For example, with animationDuration 300 ms, the segments last 135, 105 and 60 ms. The
        // scale moves from 10 × density to 110, then from 110 to 98, then from 98 to 100.
        this.startTime = System.currentTimeMillis();
        // Rows: segment durations, start scales, end scales
        this.keyframes = new float[][]{{0.45f * ru.yandex.yandexmapkit.balloon.BalloonLayer.animationDuration, ru.yandex.yandexmapkit.balloon.BalloonLayer.animationDuration * 0.35f, ru.yandex.yandexmapkit.balloon.BalloonLayer.animationDuration * 0.2f}, {10f * ru.yandex.yandexmapkit.balloon.BalloonLayer.getRenderer(this.layer).getDensity(), 110f, 98f}, {110f, 98f, 100f}};
    }

    public void run() {
        long elapsed = System.currentTimeMillis() - this.startTime;
        if(elapsed <= ru.yandex.yandexmapkit.balloon.BalloonLayer.animationDuration) {
            int segment = 0;
            int segmentEnd = 0;
            int segmentStart = 0;
            while(segment < this.keyframes[0].length) {
                // Durations are truncated to int as they are summed, so segment boundaries fall on
                // whole milliseconds.
                segmentEnd += (int) this.keyframes[0][segment];
                if(elapsed < segmentEnd) {
                    float from = this.keyframes[1][segment];
                    // Linear interpolation inside the matching segment. At 170 ms in the example
                    // above, segment 0 ends at 135 and segment 1 at 240, so the scale is (98 -
                    // 110) / 105 × (170 - 135) + 110 = 106.
                    this.bubble.scale = (this.keyframes[2][segment] - this.keyframes[1][segment]) / this.keyframes[0][segment] * (elapsed - segmentStart) + from;
                    break;
                }

                segment++;
                // If elapsed lies past the last truncated boundary but within animationDuration,
                // no segment matches and the scale keeps its previous value.
                segmentStart = segmentEnd;
            }

            ru.yandex.yandexmapkit.balloon.BalloonLayer.getController(this.layer).requestRedraw();
            // Reposts itself every 10 ms until animationDuration has elapsed.
            ru.yandex.yandexmapkit.balloon.BalloonLayer.getMapControllerOf(this.layer).getView().postDelayed(this, 10L);
            return;
        }

        // The final scale is set exactly to 100, whatever the last frame produced.
        this.bubble.scale = 100f;
        if(this.callback != null) {
            this.callback.onClick(this.bubble);
        }

        ru.yandex.yandexmapkit.balloon.BalloonLayer.getMapController(this.layer).requestRedraw();
    }
}
