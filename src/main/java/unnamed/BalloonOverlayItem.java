/*
 * A map place item that carries two pieces of state set from outside, next to its position and
 * drawable: whether a declination lookup has succeeded for it, and the world point it held before
 * its latest move.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class BalloonOverlayItem extends ru.yandex.yandexmapkit.overlay.location.Place {
    private boolean declinationChecked = false;
    private LongPair previousPoint = null;

    public BalloonOverlayItem(ru.yandex.yandexmapkit.utils.GeoPoint geoPoint, Drawable drawable) {
        super(geoPoint, drawable);
        // Mode 1 selects OverlayRenderer's branch that rotates the drawable by heading while the
        // item is not selected.
        this.setMode(1);
        this.setSelected(false);
        this.setPriority(((byte) 126));
    }

    public void setPreviousPoint(LongPair previousPoint) {
        this.previousPoint = previousPoint;
    }

    public void setDeclinationChecked(boolean value) {
        this.declinationChecked = value;
    }

    public boolean isDeclinationChecked() {
        return this.declinationChecked;
    }

    public LongPair getPreviousPoint() {
        return this.previousPoint;
    }
}
