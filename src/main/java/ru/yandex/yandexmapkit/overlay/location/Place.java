/*
 * Holds per-marker state for the location overlay: a mode that the overlay checks when centring,
 * handling presses and scaling radii, a selection flag, and radius, heading and speed values. Mode
 * and selection can be set only from subclasses or this package, and radius only from within the
 * package.
 */
package ru.yandex.yandexmapkit.overlay.location;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class Place extends OverlayItem {

    /**
     * Read by collectVisibleItems for mode 3 items, which scales it by zoom into a screen radius.
     */
    private int radius = 0;
    private int mode;
    private boolean selected = false;
    private float heading = 0;
    private float speed = 0;

    public Place(GeoPoint geoPoint, Drawable image) {
        super(geoPoint, image);
    }

    final void setRadius(int _radius) {
        radius = _radius;
    }

    public final void setDuration(long duration) {
    }

    public final void setHeading(float _heading) {
        heading = _heading;
    }

    protected final void setMode(int _mode) {
        mode = _mode;
    }

    public final void setSpeed(float _speed) {
        speed = _speed;
    }

    protected final void setSelected(boolean _slc) {
        selected = _slc;
    }

    /**
     * @return radius
     */
    public final int getRadius() {
        return radius;
    }

    /**
     * @return heading
     */
    public final float getHeading() {
        return heading;
    }

    /**
     * @return speed
     */
    public final float getSpeed() {
        return speed;
    }

    /**
     * @return mode
     */
    public final int getMode() {
        return mode;
    }

    /**
     * @return selected
     */
    public final boolean isSelected() {
        return selected;
    }
}
