/*
 * Map place item with two drawables: it returns the selected one while the item is selected and
 * the normal one otherwise. A highlight flag, read by OverlayRenderer's mode 2, decides whether
 * the drawable is tinted.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableOverlayItem extends ru.yandex.yandexmapkit.overlay.location.Place {
    private Drawable selectedDrawable;
    private boolean highlighted;
    private Drawable normalDrawable;

    public DrawableOverlayItem(ru.yandex.yandexmapkit.utils.GeoPoint geoPoint, Drawable drawable) {
        super(geoPoint, drawable);
        this.highlighted = false;
        // The constructor's drawable is kept as the fallback, because getDrawable overwrites the
        // base class's drawable through setDrawable.
        this.normalDrawable = drawable;
        this.setMode(2);
        this.setPriority((((byte)126)));
        this.setSelected(false);
    }

    public void setSelectedDrawable(Drawable drawable) {
        this.selectedDrawable = drawable;
    }

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    final boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Uses the selected drawable only when isSelected() is true and one is set; otherwise it falls back to
     * the normal drawable.
     */
    @Override
    public Drawable getDrawable() {
        Drawable drawable;
        if(!this.isSelected() || this.selectedDrawable == null) {
            // setDrawable runs on each lookup, so the base class holds whichever drawable was
            // chosen last.
            this.setDrawable(this.normalDrawable);
            drawable = super.getDrawable();
        }
        else {
            this.setDrawable(this.selectedDrawable);
            drawable = this.selectedDrawable;
        }

        return drawable;
    }
}
