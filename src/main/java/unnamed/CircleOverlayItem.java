/*
 * Map place item drawn as a circle. Every instance shares one static oval ShapeDrawable. Its
 * screen bounds are a square, twice the radius on each side, centred on its screen point;
 * OverlayRenderer's mode 3 fills and then outlines that square.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public final class CircleOverlayItem extends ru.yandex.yandexmapkit.overlay.location.Place {
    private static Shape ovalShape;
    private static ShapeDrawable ovalDrawable;
    private float radius;

    static {
        // All instances share this drawable, so its paint and bounds are overwritten for each item
        // at draw time.
        CircleOverlayItem.ovalShape = new OvalShape();
        CircleOverlayItem.ovalDrawable = new ShapeDrawable(CircleOverlayItem.ovalShape);
    }

    public CircleOverlayItem() {
        // Starts at latitude 0, longitude 0 with radius 0, so the position and radius must be set
        // before the circle has any size.
        this(new ru.yandex.yandexmapkit.utils.GeoPoint(0.0, 0.0), CircleOverlayItem.ovalDrawable);
    }

    private CircleOverlayItem(ru.yandex.yandexmapkit.utils.GeoPoint geoPoint, Drawable marker) {
        super(geoPoint, marker);
        this.radius = 0f;
        this.setMode(3);
        this.setSelected(false);
        // The cast wraps 128 to the byte value -128.
        this.setPriority(((byte) 128));
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public Rect getBounds() {
        float x = this.getScreenPoint().getX();
        float y = this.getScreenPoint().getY();
        // The int casts truncate toward zero: with x = 100.7 and radius 10, left is 90 and right
        // is 110.
        this.bounds.left = (int)(x - this.radius);
        this.bounds.top = (int)(y - this.radius);
        this.bounds.right = (int)(x + this.radius);
        this.bounds.bottom = (int)(y + this.radius);
        return this.bounds;
    }
}
