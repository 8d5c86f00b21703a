/*
 * A map overlay that shows a single balloon item above the map. The constructor hosts an invisible
 * FrameLayout in the map view and adds a placeholder balloon at (0, 0). addBalloon replaces the
 * item and sets hasPendingUpdate. While that flag or the balloon's own needsUpdate is set,
 * collectVisibleItems posts a BubbleViewRefresher, and while hasPendingUpdate is set it lists
 * nothing as visible. Press, drag and release toggle the balloon's pressed bitmap. Taps are
 * replayed as down/up events on the balloon's views. Static accessors expose private state to
 * helper classes such as the refresher and the animator.
 */
package ru.yandex.yandexmapkit.balloon;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

import unnamed.PathAnimator;
import unnamed.BubbleViewRefresher;

public final class BalloonLayer extends Overlay {

    private BalloonRenderer balloonRenderer;
    private BalloonItem balloon;
    private ViewGroup container;
    private boolean hasPendingUpdate = false;
    public static int animationDuration = 400;
    /**
     * Set by onPress on a hit and cleared by onRelease; onDrag changes the press state only while
     * it is true.
     */
    private boolean pressActive = false;

    public BalloonLayer(MapController mapController) {
        super(mapController);
        setPriority((byte) 126);
        container = new FrameLayout(mapController.getContext());
        mapController.getMapView().addView(container);
        // Never shown; collectVisibleItems uses it to post the refresher onto the UI thread's
        // message queue, and getContainer hands it to helpers.
        container.setVisibility(View.INVISIBLE);

        Context context = mapController.getView().getContext();

        // рендерер
        balloonRenderer = new BalloonRenderer(context);
        setRenderer(balloonRenderer);

        // добавляем бэллун
        balloon = new BalloonItem(context, new GeoPoint(0.0, 0.0));
        // The placeholder keeps index 0 filled, so getFirstBalloon has an item before any
        // addBalloon call.
        addItem(balloon);
    }

    /**
     * Заменяет текущий бэллун и помечает слой для пересчёта.
     */
    public final void addBalloon(final BalloonItem balloon) {
        // A call is ignored when the layer is hidden or the balloon is null or hidden; the
        // previous balloon then stays.
        if (isVisible() && balloon != null && balloon.isVisible()) {
            items.clear();
            addItem(balloon);
            hasPendingUpdate = true;
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public final boolean onSingleTap(float x, float y) {
        return dispatchTap(x, y);
    }

    /**
     * Передаёт тап бэллуну в виде событий {@link android.view.MotionEvent#ACTION_DOWN}
     * и {@link android.view.MotionEvent#ACTION_UP}.
     */
    private boolean dispatchTap(float x, float y) {
        // Iterates only the items kept by the last collectVisibleItems, whose screen points it
        // set.
        Iterator<OverlayItem> iterator = getVisibleItems().iterator();
        while (iterator.hasNext()) {
            BalloonItem item = (BalloonItem) iterator.next();
            if (item != null && containsPoint(item, (int) x, (int) y)) {
                long time = SystemClock.uptimeMillis();
                // Both events share one down time, so the container sees a complete gesture and
                // fires its click listener. The press is cleared afterwards so the normal bitmap
                // is drawn.
                item.dispatchTouch(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                item.dispatchTouch(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                item.setPressed(false);
                mapController.requestRedraw();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onDoubleTap(float x, float y) {
        return dispatchTap(x, y);
    }

    @Override
    public final boolean onLongTap(float x, float y) {
        return dispatchTap(x, y);
    }

    /**
     * Пересчитывает список бэллунов, попадающих в экран.
     */
    @Override
    public final List<OverlayItem> collectVisibleItems() {
        // The same list is cleared and refilled on every call.
        visibleItems.clear();

        if (!isVisible()) {
            return visibleItems;
        }
        final BalloonItem balloon = getFirstBalloon();
        if (balloon != null && (hasPendingUpdate || balloon.getNeedsUpdate())) {
            container.post(new BubbleViewRefresher(this, balloon));
        }
        Iterator<OverlayItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BalloonItem i = (BalloonItem) iterator.next();
            // While a replacement is pending, nothing is listed, so nothing is drawn or hit-tested
            // until clearUpdatePending runs.
            if (hasPendingUpdate || !i.isVisible()) {
                continue;
            }
            ScreenPoint point = mapController.toScreenPoint(i.getWorldPoint());
            i.setScreenPoint(point);
            int offsetX = -i.getWidth();
            int offsetY = -i.getHeight();
            int x = (int) point.getX();
            int y = (int) point.getY();
            // Box for screen point (400, 600), width 20, height 40, offsetX 140, balloonHeight
            // 100, tailHeight 15: aX = 240, aY = 445, and the width and height passed below work
            // out to balloonWidth and 115 (balloon plus tail).
            int aX = x + offsetX - i.getBalloonOffsetX();
            int aY = y + offsetY - i.getBalloonHeight() - balloonRenderer.tailHeight;
            // только бэллуны, пересекающиеся с экраном
            if (GeometryUtils.intersects(aX, aY, offsetX + x + i.getBalloonWidth() - i.getBalloonOffsetX() - aX, offsetY + y - aY,
                    0, 0, mapController.getView().getWidth(), mapController.getView().getHeight())) {
                visibleItems.add(i);
            }
        }
        return this.getVisibleItems();
    }

    @Override
    public final boolean onPress(float x, float y) {
        Iterator<OverlayItem> iterator = getVisibleItems().iterator();
        while (iterator.hasNext()) {
            BalloonItem item = (BalloonItem) iterator.next();
            // The first visible balloon hit is marked pressed and the event is consumed.
            if (item != null && containsPoint(item, (int) x, (int) y)) {
                item.setPressed(true);
                pressActive = true;
                mapController.requestRedraw();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onDrag(float x, float y, float dx, float dy) {
        // (x, y) is the map offset, the finger's move negated, and (dx, dy) the finger's last
        // point, so the finger is now at (dx - x, dy - y).
        x = dx - x;
        y = dy - y;

        Iterator<OverlayItem> iterator = getVisibleItems().iterator();
        while (iterator.hasNext()) {
            BalloonItem item = (BalloonItem) iterator.next();
            // oldState tests the previous finger point and newState the current one. Crossing the
            // edge in either direction flips the pressed bitmap.
            if (item != null && pressActive) {
                boolean oldState = containsPoint(item, (int) dx, (int) dy);
                boolean newState = containsPoint(item, (int) x, (int) y);

                if (oldState && !newState) {
                    item.setPressed(false);
                    mapController.requestRedraw();
                    return true;
                }

                if (!oldState && newState) {
                    item.setPressed(true);
                    mapController.requestRedraw();
                    return true;
                }

                // While the finger was already inside, the drag is consumed even without a change.
                // If it was outside and the balloon is still pressed, the press is cleared and the
                // loop goes on.
                if (oldState) {
                    return true;
                } else if (!oldState && item.getPressed()) {
                    item.setPressed(false);
                    mapController.requestRedraw();
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onRelease(float x, float y) {
        boolean result = false;
        Iterator<OverlayItem> iterator = getVisibleItems().iterator();
        while (iterator.hasNext()) {
            BalloonItem item = (BalloonItem) iterator.next();
            if (item != null) {
                // Only the last visible item's hit test decides the result. A redraw is requested
                // for each visible item whether or not a press was active.
                result = containsPoint(item, (int) x, (int) y);
                if (pressActive) {
                    item.setPressed(false);
                }
                mapController.requestRedraw();
            }
        }
        // Reset here so a later drag cannot change the press until the next onPress hit.
        pressActive = false;
        return result;
    }

    public final BalloonItem getFirstBalloon() {
        return (BalloonItem) getItems().get(0);
    }

    private boolean containsPoint(BalloonItem item, int dx, int dy) {
        // Uses the screen point stored by collectVisibleItems. The box matches the visible one,
        // but its height leaves out the tail: with the numbers in collectVisibleItems it is 100 px
        // tall, not 115.
        ScreenPoint gp = item.getScreenPoint();

        int offsetY = -item.getHeight();
        int offsetX = -item.getWidth();
        int x = (int) gp.getX();
        int y = (int) gp.getY();
        int aX = x + offsetX - item.getBalloonOffsetX();
        int aY = y + offsetY - item.getBalloonHeight() - balloonRenderer.tailHeight;
        int aWidth = offsetX + x + item.getBalloonWidth() - item.getBalloonOffsetX() - aX;
        int aHeight = offsetY + y - balloonRenderer.tailHeight - aY;

        return GeometryUtils.contains(aX, aY, aWidth, aHeight, dx, dy);
    }

    public static boolean isUpdatePending(BalloonLayer layer) {
        return layer.hasPendingUpdate;
    }

    // флаг всегда сбрасывается, переданное значение не используется
    public static boolean clearUpdatePending(BalloonLayer layer, boolean newUpdatePending) {
        layer.hasPendingUpdate = false;
        return false;
    }

    public static BalloonRenderer getRenderer(BalloonLayer layer) {
        return layer.balloonRenderer;
    }

    /**
     * scale is a percentage, so density 2 gives 20, i.e. the balloon starts at 20% size. onShow is
     * called before the PathAnimator is posted to the map view.
     */
    public static void animateBalloon(BalloonLayer layer, BalloonItem balloon) {
        balloon.scale = 10 * layer.balloonRenderer.getDensity();
        BalloonListener listener = balloon.getListener();
        if (listener != null) {
            listener.onShow(balloon);
        }
        PathAnimator cmd = new PathAnimator(layer, balloon, listener);
        layer.mapController.getView().post(cmd);
    }

    public static ViewGroup getContainer(BalloonLayer layer) {
        return layer.container;
    }

    // доступ к контроллеру карты для вспомогательных классов
    public static MapController getMapController(BalloonLayer layer) {
        return layer.mapController;
    }

    /**
     * Returns the same controller as getMapController and getMapControllerOf.
     */
    public static MapController getController(BalloonLayer layer) {
        return layer.mapController;
    }

    public static MapController getMapControllerOf(BalloonLayer layer) {
        return layer.mapController;
    }

    public static void adjustPosition(BalloonLayer layer, BalloonItem balloon) {
        ScreenPoint pos = layer.mapController.toScreenPoint(balloon.getWorldPoint());

        // левая точка тачбокса
        final int left = (int) pos.getX() - balloon.getWidth();
        // верхняя точка тачбокса
        final int top = (int) pos.getY() - balloon.getHeight();
        // графический отступ от краёв экрана
        final int margin = (int) (10 * layer.balloonRenderer.getDensity());
        // отступ для свободной от хвоста зоны
        final int safeZone = (int) (20 * layer.balloonRenderer.getDensity());

        // сумма координат смещения карты, по умолчанию центр экрана
        int along = layer.mapController.getView().getHeight() >> 1;
        // along and across start at the screen centre and collect the shift; the map centre moves
        // to that screen point only if some shift was needed.
        int across = layer.mapController.getView().getWidth() >> 1;
        // требуется ли перемещение
        boolean update = false;

        // вычисляем положение по вертикали, если требуется
        if (top - balloon.getBalloonHeight() - layer.balloonRenderer.tailHeight < 0) {
            // не хватает экранного места для размещения бэллуна
            along += top - balloon.getBalloonHeight() - layer.balloonRenderer.tailHeight - margin;
            update = true;
        } else if (top > layer.mapController.getView().getHeight() - layer.balloonRenderer.tailWidth) {
            // This branch calls getOverlayItem().getDrawable(), so setOverlayItem must have been
            // called with a non-null item before it is reached. Half the drawable's height is
            // added to the shift.
            along += top - layer.mapController.getView().getHeight() + layer.balloonRenderer.tailWidth + margin;
            along += balloon.getOverlayItem().getDrawable() == null ? 0 : (balloon.getOverlayItem().getDrawable().getIntrinsicHeight() >> 1);
            update = true;
        }

        // вычисляем по горизонтали
        final int maxWidth = layer.mapController.getView().getWidth() - layer.balloonRenderer.margin;
        if ((balloon.getBalloonWidth() >> 1) + left > maxWidth - margin) { // не хватает места справа
            // Sets the right edge at maxWidth − margin. With width 400, left 900, maxWidth 980 and
            // margin 20: 200 + 900 > 960, so offsetX = 400 − 980 + 900 + 20 = 340, and the right
            // edge is 900 + 60 = 960.
            balloon.setBalloonOffsetX(balloon.getBalloonWidth() - maxWidth + left + margin);
            // Keeps at least safeZone px of balloon right of the tail. If the clamp applies, the
            // map moves right by the excess instead.
            if (balloon.getBalloonOffsetX() > balloon.getBalloonWidth() - safeZone) { // только часть бэллуна отображается
                balloon.setBalloonOffsetX(balloon.getBalloonWidth() - safeZone);
                across += balloon.getBalloonWidth() - maxWidth + left + margin - (balloon.getBalloonWidth() - safeZone);
                update = true;
            }
        } else if (left - (balloon.getBalloonWidth() >> 1) < margin) { // не хватает места слева
            // Puts the balloon's left edge at margin; offsets under safeZone are clamped, and the
            // centre shifts left by the shortfall.
            balloon.setBalloonOffsetX(left - margin);
            if (balloon.getBalloonOffsetX() < safeZone) { // только часть бэллуна отображается
                balloon.setBalloonOffsetX(safeZone);
                across -= safeZone - (left - margin);
                update = true;
            }
        } else {
            // The balloon has room on both sides, so it is centred on the tail.
            balloon.setBalloonOffsetX(balloon.getBalloonWidth() >> 1);
        }
        // The map recentres only while hasPendingUpdate is still set.
        if (update && isUpdatePending(layer))
            layer.getMapController().setCenterPoint(layer.mapController.toWorldPoint(new ScreenPoint(across, along)));
    }
}
