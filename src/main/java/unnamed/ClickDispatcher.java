package unnamed;

import android.view.View;

/**
 * Routes clicks to the listener registered for the clicked view in the overlay's map; views
 * without one do nothing.
 */
public final class ClickDispatcher implements View.OnClickListener {
    private ru.yandex.yandexmapkit.b.a.a overlay;

    public ClickDispatcher(ru.yandex.yandexmapkit.b.a.a overlay) {
        super();
        this.overlay = overlay;
    }

    public void onClick(View view) {
        ru.yandex.yandexmapkit.b.a.d listener = (ru.yandex.yandexmapkit.b.a.d) this.overlay.d.get(view);
        if(listener != null) {
            listener.a(this.overlay, view);
        }
    }
}
