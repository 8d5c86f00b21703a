package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableOverlayItem extends ru.yandex.yandexmapkit.b.b.b {
    private Drawable selectedDrawable;
    private boolean highlighted;
    private Drawable normalDrawable;

    public DrawableOverlayItem(ru.yandex.yandexmapkit.c.b geoPoint, Drawable drawable) {
        super(geoPoint, drawable);
        this.highlighted = false;
        this.normalDrawable = drawable;
        this.b(2);
        this.a((((byte)126)));
        this.b(false);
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
     * Uses the selected drawable only when q() is true and one is set; otherwise it falls back to
     * the normal drawable.
     */
    @Override
    public Drawable c() {
        Drawable drawable;
        if(!this.q() || this.selectedDrawable == null) {
            // The chosen drawable is stored back into the item each time, so the base class always
            // sees the current one.
            this.b(this.normalDrawable);
            drawable = super.c();
        }
        else {
            this.b(this.selectedDrawable);
            drawable = this.selectedDrawable;
        }

        return drawable;
    }
}
