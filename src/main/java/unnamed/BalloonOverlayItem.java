package unnamed;

import android.graphics.drawable.Drawable;

public final class BalloonOverlayItem extends ru.yandex.yandexmapkit.overlay.location.Place {
    private boolean flagged = false;
    private LongPair balloon = null;

    public BalloonOverlayItem(ru.yandex.yandexmapkit.utils.GeoPoint geoPoint, Drawable drawable) {
        super(geoPoint, drawable);
        this.setMode(1);
        this.setSelected(false);
        // Constructor marks the item as render type 1, drawn by the overlay renderer's
        // rotating-drawable branch.
        this.setPriority(((byte) 126));
    }

    public void setBalloon(LongPair balloon) {
        this.balloon = balloon;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public LongPair getBalloon() {
        return this.balloon;
    }
}
