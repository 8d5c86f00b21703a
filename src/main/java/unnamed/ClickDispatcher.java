/*
 * Click listener for a balloon's views: it looks up the listener registered for the clicked view
 * in the balloon's listeners map and forwards the click together with the balloon.
 */
package unnamed;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    private ru.yandex.yandexmapkit.balloon.BalloonItem overlay;

    public ClickDispatcher(ru.yandex.yandexmapkit.balloon.BalloonItem overlay) {
        super();
        this.overlay = overlay;
    }

    public void onClick(View view) {
        ru.yandex.yandexmapkit.balloon.BalloonListener listener = (ru.yandex.yandexmapkit.balloon.BalloonListener) this.overlay.listeners.get(view);
        // A view with no registered listener is ignored.
        if(listener != null) {
            listener.onViewClick(this.overlay, view);
        }
    }
}
