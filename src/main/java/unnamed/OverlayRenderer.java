/*
 * Renderer that draws place items according to their mode. Mode 1 draws the drawable rotated by
 * the item's heading unless the item is selected. Mode 2 draws a DrawableOverlayItem with a
 * multiply tint while it is highlighted. Mode 3 draws a shape twice, filled and then outlined,
 * with two preset paints. Other modes draw nothing; every item must be a Place, and mode 2 items
 * must be DrawableOverlayItem, or the casts throw ClassCastException.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import ru.yandex.yandexmapkit.overlay.Renderer;

public final class OverlayRenderer implements Renderer {
    private Paint strokePaint;
    private Paint fillPaint;

    public OverlayRenderer() {
        super();
        new Paint(Paint.FILTER_BITMAP_FLAG);
        // Paint used for the translucent interior of mode 3 shapes.
        this.fillPaint = new Paint();
        this.fillPaint.setColor(0x33bb9f82);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        // Paint used for the one-pixel outline drawn over the fill.
        this.strokePaint = new Paint();
        this.strokePaint.setColor(-6913165);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0f);
        this.strokePaint.setAntiAlias(true);
    }

    @Override
    public void render(Canvas canvas, ru.yandex.yandexmapkit.overlay.OverlayItem overlayItem) {
        ru.yandex.yandexmapkit.overlay.location.Place item = ((ru.yandex.yandexmapkit.overlay.location.Place) overlayItem);
        item.getWidth();
        item.getOffsetY();
        item.getHeight();
        item.getOffsetX();
        switch(item.getMode()) {
            case 1: {
                Drawable drawable = item.getDrawable();
                // When isSelected() is true the item is drawn unrotated; otherwise the canvas is rotated by
                // getHeading() degrees around the item's screen point.
                if(item.isSelected()) {
                    drawable.setBounds(item.getBounds());
                    drawable.draw(canvas);
                }
                else {
                    // save and restore confine the rotation to this item, so items drawn later are
                    // not rotated.
                    canvas.save();
                    canvas.rotate(item.getHeading(), item.getScreenPoint().getX(), item.getScreenPoint().getY());
                    drawable.setBounds(item.getBounds());
                    drawable.draw(canvas);
                    canvas.restore();
                }

                break;
            }
            case 2: {
                DrawableOverlayItem drawableItem = (DrawableOverlayItem) item;
                Drawable drawable = item.getDrawable();
                drawable.setBounds(item.getBounds());

                if(drawableItem.isHighlighted()) {
                    drawable.setColorFilter(0xff0000ff, PorterDuff.Mode.MULTIPLY);
                }
                else {
                    // The tint is cleared explicitly because a color filter stays on the Drawable
                    // object between draws; otherwise an item highlighted once would stay tinted.
                    drawable.clearColorFilter();
                }

                drawable.draw(canvas);
                break;
            }
            case 3: {
                // Mode 3 items must supply a ShapeDrawable, as CircleOverlayItem passes to its
                // base class.
                ShapeDrawable shape = (ShapeDrawable)item.getDrawable();
                // Paint.set copies every setting into the shape's own paint, so one shared
                // drawable takes the fill look and then the outline look in turn.
                shape.getPaint().set(this.fillPaint);
                shape.setBounds(item.getBounds());
                shape.draw(canvas);
                shape.getPaint().set(this.strokePaint);
                shape.setBounds(item.getBounds());
                shape.draw(canvas);
                break;
            }
        }
    }
}
