/*
 * Holds a balloon's content view, inflated from a layout, and renders it into two bitmaps, a
 * normal one and a pressed one; the renderer draws whichever the pressed flag selects.
 * measureAndRender must run before getBitmap or the size and offset getters return useful values.
 * It measures the view twice so the text view shrinks to its widest wrapped line. setText only
 * sets needsUpdate, which the layer checks before it schedules a re-render. setListener registers
 * the listener per view and wires a shared click dispatcher, and dispatchTouch moves screen
 * touches into the container's own coordinates.
 */
package ru.yandex.yandexmapkit.balloon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.R;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

import unnamed.ClickDispatcher;

public class BalloonItem extends OverlayItem {

    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private CharSequence text;
    private BalloonListener listener;

    /**
     * Set by setText; BalloonLayer.collectVisibleItems reads it to decide whether to post a
     * re-render.
     */
    private boolean needsUpdate = false;
    /**
     * Chooses which bitmap getBitmap returns; the layer's press, drag, release and tap handlers
     * toggle it.
     */
    private boolean pressed = false;
    protected ViewGroup container;
    private int balloonHeight;
    private int balloonWidth;
    private int balloonOffsetX;
    private TextView textView;
    private OverlayItem overlayItem;
    /**
     * A percentage: the renderer multiplies sizes by scale / 100, so 100 draws full size and
     * animateBalloon starts it smaller.
     */
    public float scale = 100;
    private float density;
    /**
     * One dispatcher instance is shared by the container and the text view.
     */
    private View.OnClickListener clickListener = new ClickDispatcher(this);
    /**
     * Maps each view that has a click listener (the container, and the text view if present) to
     * the balloon listener set for it.
     */
    public Map listeners;

    public BalloonItem(Context context, GeoPoint geoPoint) {
        super(geoPoint, null);
        // 127 is the largest value a byte can hold, one above the layer's own 126.
        setPriority((byte) 127);
        listeners = new HashMap();

        Resources resources = context.getResources();
        // If display metrics cannot be read, density falls back to 1 so the 15 dp offset in
        // measureAndRender still has a value.
        try {
            density = resources.getDisplayMetrics().density;
        } catch (Exception e) {
            density = 1;
        }

        // Sets container, which every other method dereferences without a null check.
        inflateLayout(context);
    }

    /**
     * Рендеринг содержимого бэллуна в битмапы с ограничением по ширине.
     */
    public final View measureAndRender(int maxWidth, int extraHeight) {
        View container = this.container;
        if (textView != null) {
            textView.setMaxWidth(maxWidth);
            if (text != null) {
                textView.setText(text);
            }
        }

        container.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        container.layout(0, 0,
                container.getMeasuredWidth() > maxWidth ? maxWidth : container.getMeasuredWidth(),
                container.getMeasuredHeight()
        );

        // The first layout pass has built the text layout, so line widths can be read here. The
        // widest line becomes the new limit: with maxWidth 300 and lines of 240 and 180, the text
        // view is capped at 240, and the second pass below shrinks the balloon to fit.
        if (textView != null) {
            float width = 0;
            for (int i = 0; i < textView.getLayout().getLineCount(); i++) {
                final float candidate = textView.getLayout().getLineWidth(i);
                width = width < candidate ? candidate : width;
            }
            textView.setMaxWidth((int) width);
        }

        container.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        container.layout(0, 0,
                container.getMeasuredWidth() > maxWidth ? maxWidth : container.getMeasuredWidth(),
                container.getMeasuredHeight()
        );

        // рендер бэллуна в битмапы для обычного и нажатого состояния
        Bitmap tempBitmap;
        // The cache bitmap belongs to the view and is destroyed below, so each state is copied
        // with createBitmap before the cache is released.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache(true);
        container.setPressed(false);

        tempBitmap = container.getDrawingCache();
        if (tempBitmap != null) {
            normalBitmap = Bitmap.createBitmap(tempBitmap);
            tempBitmap = null;
        }
        container.destroyDrawingCache();

        // нажатое состояние
        container.setPressed(true);
        tempBitmap = container.getDrawingCache();
        if (tempBitmap != null) {
            pressedBitmap = Bitmap.createBitmap(tempBitmap);
            tempBitmap = null;
        }
        container.setDrawingCacheEnabled(false);
        container.destroyDrawingCache();
        container.setPressed(false);

        balloonWidth = normalBitmap.getWidth();
        // balloonHeight includes extraHeight, while the renderer sizes the drawn image from the
        // bitmap alone.
        balloonHeight = normalBitmap.getHeight() + extraHeight;
        // Default anchor is 2 × (int)(15 × density) px left of the right edge: width 200 at
        // density 2 gives 200 − 60 = 140 px from the left edge. adjustPosition later overwrites
        // it.
        balloonOffsetX = balloonWidth - (((int) (15 * density)) << 1);
        return container;
    }

    public final void setBalloonOffsetX(int balloonOffsetX) {
        this.balloonOffsetX = balloonOffsetX;
    }

    public void inflateLayout(Context context) {
        // The layout root becomes the container; if it has no balloon_view_text child, textView
        // stays null and all text handling is skipped.
        View  v = LayoutInflater.from(context).inflate(R.layout.balloon_item_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.balloon_view_text);
        container = (ViewGroup) v;
        if (tv != null) {
            textView = tv;
        }
    }

    public final void setText(CharSequence text) {
        this.text = text;
        //В этом случае нужен пересчет бэллуна
        needsUpdate = true;
    }

    public final void setListener(BalloonListener listener) {
        this.listener = listener;
        // Repeated calls overwrite the same map keys, so only the last listener is kept.
        listeners.put(container, listener);
        container.setOnClickListener(clickListener);
        if (textView != null) {
            listeners.put(textView, listener);
            textView.setOnClickListener(clickListener);
        }
    }

    public final void setOverlayItem(OverlayItem overlayItem) {
        this.overlayItem = overlayItem;
    }

    public final void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public final boolean dispatchTouch(MotionEvent ev) {
        // Works on a copy so the caller's event keeps its coordinates; the copy is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(ev);
        // The balloon's left edge on screen is screenX − width − offsetX, so adding width +
        // offsetX − screenX gives container-local x: screenX 400, width 20, offsetX 140 puts the
        // edge at 240, and a touch at 300 becomes 60.
        event.offsetLocation(
                -getScreenPoint().getX() + balloonOffsetX + getWidth(),
                -getScreenPoint().getY() + balloonHeight + getHeight()
        );
        boolean handled = container.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    public OverlayItem getOverlayItem() {
        return overlayItem;
    }

    /**
     * Null until measureAndRender has produced the bitmaps.
     */
    public final Bitmap getBitmap() {
        return pressed ? pressedBitmap : normalBitmap;
    }

    final boolean getPressed() {
        return pressed;
    }

    /**
     * Ширина бэллуна, в пикселях
     */
    final public int getBalloonWidth() {
        return balloonWidth;
    }

    /**
     * Высота бэллуна, в пикселях
     */
    final public int getBalloonHeight() {
        return balloonHeight;
    }

    final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public CharSequence getText() {
        return text;
    }

    public final boolean getNeedsUpdate() {
        return needsUpdate;
    }

    public final BalloonListener getListener() {
        return listener;
    }

    /**
     * Смещение бэллуна по оси X.
     */
    final public int getBalloonOffsetX() {
        return balloonOffsetX;
    }
}
