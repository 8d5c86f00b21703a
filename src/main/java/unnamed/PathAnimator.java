package unnamed;

public final class PathAnimator implements Runnable {
    private long startTime;
    private ru.yandex.yandexmapkit.b.a.b layer;
    private ru.yandex.yandexmapkit.b.a.a bubble;
    private ru.yandex.yandexmapkit.b.a.d callback;
    private float[][] keyframes;

    public PathAnimator(ru.yandex.yandexmapkit.b.a.b layer, ru.yandex.yandexmapkit.b.a.a balloon, ru.yandex.yandexmapkit.b.a.d callback) {
        super();
        this.layer = layer;
        this.bubble = balloon;
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
        // Rows: segment durations, start scales, end scales
        this.keyframes = new float[][]{{0.45f * ru.yandex.yandexmapkit.b.a.b.d_3, ru.yandex.yandexmapkit.b.a.b.d_3 * 0.35f, ru.yandex.yandexmapkit.b.a.b.d_3 * 0.2f}, {10f * ru.yandex.yandexmapkit.b.a.b.b(this.layer).a(), 110f, 98f}, {110f, 98f, 100f}};
    }

    public void run() {
        long elapsed = System.currentTimeMillis() - this.startTime;
        if(elapsed <= ru.yandex.yandexmapkit.b.a.b.d_3) {
            int segment = 0;
            int segmentEnd = 0;
            int segmentStart = 0;
            while(segment < this.keyframes[0].length) {
                segmentEnd += (int) this.keyframes[0][segment];
                // Picks the segment holding the elapsed time and interpolates linearly; for
                // example, halfway through segment 1 the scale is 104.
                if(elapsed < segmentEnd) {
                    float from = this.keyframes[1][segment];
                    this.bubble.c = (this.keyframes[2][segment] - this.keyframes[1][segment]) / this.keyframes[0][segment] * (elapsed - segmentStart) + from;
                    break;
                }

                segment++;
                segmentStart = segmentEnd;
            }

            ru.yandex.yandexmapkit.b.a.b.e(this.layer).k();
            // Reposts itself every 10 ms until d_3 has elapsed.
            ru.yandex.yandexmapkit.b.a.b.f(this.layer).r().postDelayed(this, 10L);
            return;
        }

        // Snaps to exactly 100 at the end, because the last frame may fall short of the final
        // value.
        this.bubble.c = 100f;
        if(this.callback != null) {
            this.callback.d(this.bubble);
        }

        ru.yandex.yandexmapkit.b.a.b.d(this.layer).k();
    }
}
