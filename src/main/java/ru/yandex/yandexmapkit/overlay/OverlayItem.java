package ru.yandex.yandexmapkit.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.CoordinateConverter;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

import unnamed.LongPair;

/**
 * Класс, представляющий собой основной общий функционал объекта на карте.<br>
 * Если нужно добавить объект на карту, то просто создаешь его и добавляешь к
 * оверлею вызовом
 * {@link ru.yandex.yandexmapkit.overlay.Overlay#addItem(ru.yandex.yandexmapkit.overlay.OverlayItem)}
 * <br>
 * P.S. В этом же пакете см. {@link Overlay}.
 * 
 */
public class OverlayItem implements Comparable {
    private byte priority = 0;

    private int zIndex = 0;

    private int anchorOffsetX = 0;

    /**
     * Половина высоты картинки: смещение по оси y от точки привязки до
     * верхнего края.
     * 
     * @see #getBounds()
     */
    private int halfHeight = 0;
    /**
     * Половина ширины картинки: смещение по оси x от точки привязки до левого
     * края.
     * 
     * @see #getBounds()
     */
    private int halfWidth = 0;

    /**
     * Флаг видимости объекта. По умолчанию - видим.<br>
     * Проверяется в {@link Overlay#collectVisibleItems()}.<br>
     * 
     * @see #setVisible(boolean)
     */
    private boolean visible = true;

    /**
     * Рисунок, которым будет представлен данный объект.<br>
     * Переопределяется методом {@link #setDrawable(Drawable)}.
     * 
     * @see #getDrawable()
     */
    private Drawable drawable;

    protected Rect bounds = new Rect();

    /**
     * Балун, привязанный к объекту.
     * 
     * @see #setBalloonItem(BalloonItem)
     */
    private BalloonItem balloonItem;

    private GeoPoint location;

    private LongPair worldPoint;

    private ScreenPoint screenPoint;

    /**
     * Конструктор для задания настроек нового объекта.
     * 
     * @param location
     *            Точка на карте, где будет располагаться новый объект
     * @param image
     *            Изображение объекта
     */
    public OverlayItem(final GeoPoint location, final Drawable image) {
        this.location = location;
        this.drawable = image;
        // The screen point is computed once here and again in setLocation; compareTo depends on it
        // being non-null.
        this.worldPoint = CoordinateConverter.toLongPair(location, null);

        // Half sizes are kept only when both intrinsic sizes are known (not -1). Otherwise they
        // stay 0 and the anchor is the top-left corner.
        if (this.drawable != null && this.drawable.getIntrinsicWidth() != -1 && this.drawable.getIntrinsicHeight() != -1) {
            this.halfWidth = this.drawable.getIntrinsicWidth() >> 1;
            this.halfHeight = this.drawable.getIntrinsicHeight() >> 1;
        }
    }

    public final void setPriority(final byte priority) {
        this.priority = priority;
    }

    /**
     * Задание локации данного объекта и всех привязанных к нему балунов.<br>
     * 
     */
    public final void setLocation(final GeoPoint g) {
        /*
         * Проходим по цепочке привязанных балунов и обновляем каждый.
         */
        OverlayItem currElement = this;
        // Walks the balloon chain and gives each linked balloon the same location.
        while (true) {
            currElement.location = g;

            // Every element's point is computed from this.location, which was set to g on the
            // first pass.
            currElement.worldPoint = CoordinateConverter.toLongPair(this.location, null);
            if (currElement.balloonItem == null) {
                break;
            } else {
                currElement = currElement.balloonItem;
            }
        }
    }

    public final GeoPoint getLocation() {
        return location;
    }

    public final void setScreenPoint(final ScreenPoint screenPoint) {
        this.screenPoint = screenPoint;
    }

    public final ScreenPoint getScreenPoint() {
        return screenPoint;
    }

    /**
     * См. {@link #drawable}.
     * 
     * @param drawable
     *            the drawable to set
     */
    public final void setDrawable(final Drawable drawable) {
        this.drawable = drawable;

        // Throws on a null drawable, unlike the constructor.
        if (this.drawable.getIntrinsicWidth() != -1 && this.drawable.getIntrinsicHeight() != -1) {
            this.halfWidth = this.drawable.getIntrinsicWidth() >> 1;
            this.halfHeight = this.drawable.getIntrinsicHeight() >> 1;
        }
    }

    /**
     * Видимость объекта. По умолчанию - видим.<br>
     * Невидимые объекты не попадают в
     * {@link Overlay#collectVisibleItems()}.
     * 
     * @param visible
     * @see #visible
     */
    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * 
     * @return TRUE если объект видим
     * @see #visible
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Возвращает ограничивающий прямоугольник.<br>
     * Используется для точности клика по объекту и пр.<br>
     * <p>
     * <code>
     * bounds.left = (int) (-halfWidth + screenPoint.getX());<br>
     * bounds.top = (int) (-halfHeight + screenPoint.getY());<br>
     * bounds.right = bounds.left + drawable.getIntrinsicWidth();<br>
     * bounds.bottom = bounds.top + drawable.getIntrinsicHeight();<br>
     * </code>
     * </p>
     * 
     * @return границы текущего объекта
     * @see #bounds
     */
    public Rect getBounds() {
        if (this.drawable != null) {
            final int left = -this.halfWidth;
            final int top = -this.halfHeight;

            // Centers the image on screenPoint. For example, a 40x30 image at (100,200) gives left
            // 80, top 185, right 120 and bottom 215. screenPoint must already be set, or this throws.
            this.bounds.left = (int) (left + screenPoint.getX());
            this.bounds.top = (int) (top + screenPoint.getY());
            this.bounds.right = this.bounds.left + this.drawable.getIntrinsicWidth();
            this.bounds.bottom = this.bounds.top + this.drawable.getIntrinsicHeight();
            return this.bounds;
        }
        return new Rect(-1, -1, -1, -1);
    }

    public final int getOffsetX() {
        return 0;
    }

    public final int getOffsetY() {
        return 0;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public final int getWidth() {
        return halfWidth;
    }

    public final int getHeight() {
        return halfHeight;
    }

    public final LongPair getWorldPoint() {
        return worldPoint;
    }

    /**
     * Выполняет сравнение эл-ов: сначала по приоритету(priority), затем по
     * значению second точки worldPoint.
     * 
     */
    public int compareTo(final Object another) {
        OverlayItem curOverlayItem = (OverlayItem)another;
        // The priority goes in the high 32 bits and the low 32 bits of worldPoint.second in the
        // low bits, so priority decides first. The mask keeps a negative second from spilling into
        // the priority bits.
        long thisIdAndPriority = ((long) this.priority << 32) | (0x0FFFFFFFFL & (int) this.worldPoint.second); 
        long anotherIdAndPriority = ((long) curOverlayItem.priority << 32) | (0x0FFFFFFFFL & (int) curOverlayItem.worldPoint.second);
        if (thisIdAndPriority < anotherIdAndPriority) {
            return -1;
        } else if (thisIdAndPriority > anotherIdAndPriority) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Привязывает к объекту балун {@link BalloonItem BalloonItem}: балун
     * получает вертикальное смещение объекта и ссылку на сам объект.<br>
     * см. класс {@linkplain BalloonItem}
     * 
     * @see #balloonItem
     */
    public final void setBalloonItem(final BalloonItem balloonItem) {
        // The balloon has no horizontal offset and shares the item's vertical half-height, so it
        // sits centered above the item.
        this.balloonItem = balloonItem;
        if (this.balloonItem != null) {
            ((OverlayItem) this.balloonItem).halfWidth = 0;
            ((OverlayItem) this.balloonItem).halfHeight = this.halfHeight;

            this.balloonItem.setOverlayItem(this);
        }
    }

    public final BalloonItem getBalloonItem() {
        return balloonItem;
    }
}
