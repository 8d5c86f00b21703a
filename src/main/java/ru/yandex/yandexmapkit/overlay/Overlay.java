package ru.yandex.yandexmapkit.overlay;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.balloon.BalloonLayer;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

import unnamed.IdGenerator;

/**
 * Базовый класс для слоев на карте, содержащих
 * {@link ru.yandex.yandexmapkit.overlay.OverlayItem OverlayItem}.<br>
 * Объекты добавляются на слой вызовом
 * {@link #addItem(ru.yandex.yandexmapkit.overlay.OverlayItem)
 * Overlay#addItem}.
 */
public class Overlay implements Comparable {
    private byte priority;

    /**
     * Идентификатор слоя на карте(не объекта).<br>
     * Генерируется в конструкторе объекта слоя и остается неизменным до
     * окончания его жизни.<br>
     */
    private final int id;

    /**
     * Делает слой видимым/невидимым. <br>
     * По умолчанию {@code visible=true}.
     * 
     */
    private boolean visible = true;
    /**
     * Ссылка на объект карты, к которой привязан слой.<br>
     * Задается в конструкторе.
     * 
     */
    protected MapController mapController;

    /**
     * Используется для рисования items.<br>
     * По умолчанию используется DrawableRenderer.<br>
     * Mожно заменить вызовом
     * {@link Overlay#setRenderer(Renderer)}.<br>
     * 
     */
    private Renderer renderer;

    /**
     * Хранит в себе все OverlayItem-ы, добавленные в данный слой
     * Overlay.<br>
     * Создается в конструкторе.
     */
    protected List items;

    /**
     * Хранит в себе только те OverlayItem-ы, которые попали на экран при
     * последнем вызове {@link #collectVisibleItems()}.<br>
     * Фактически - это подмножество элементов поля items.
     * 
     * @see #collectVisibleItems()
     */
    protected List visibleItems = new ArrayList();

    /**
     * 
     * @param mapController
     *            Ссылка на объект карты, к которой привязан слой
     * @see ru.yandex.yandexmapkit.MapController MapController
     */
    public Overlay(final MapController mapController) {
        this.items = new ArrayList();
        this.id = IdGenerator.nextId();
        this.mapController = mapController;
        this.renderer = new DrawableRenderer();
    }

    /**
     * Видимость слоя
     * 
     * @return TRUE слой видим, иначе FALSE
     * @see #visible
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Делает слой видимым/невидимым.
     * <p>
     * Если слой скрывается, а показанный балун принадлежит одному из его
     * объектов, выделение с карты снимается.
     *  
     * @param visible
     *            the visible to set
     * @see #isVisible()
     * @see #visible
     */
    public void setVisible(final boolean visible) {
        // The value is stored first, so when hiding, the layer counts as hidden even if one of the
        // early returns below is taken.
        this.visible = visible;
        if (visible || this.mapController == null)
            return;
        if (this.mapController.getOverlayManager() == null)
            return;
        final BalloonLayer balloonLayer = this.mapController.getOverlayManager().getBalloonLayer();
        if (balloonLayer == null)
            return;
        if (!balloonLayer.isVisible())
            return;
        final BalloonItem balloon = balloonLayer.getFirstBalloon();
        // Selection is cleared only when the balloon on show belongs to an item of this layer.
        if (balloon != null && balloon.isVisible() && this.items.contains(balloon.getOverlayItem()))
            this.mapController.deselectItem();
    }

    public static boolean isSelectable() {
        return false;
    }

    public static boolean isDraggable() {
        return false;
    }

    /**
     * Нажатие по объекту слоя: выбирает его балун или снимает выделение, если
     * этот балун уже показан.
     * 
     * @return TRUE если в точке(x, y) найден объект
     */
    public boolean onSingleTap(final float x, final float y) {
        final OverlayItem closestPlacemark = findItemAt(x, y);
        if (closestPlacemark != null) {
            if (closestPlacemark.getBalloonItem() != null) {
                // Tapping an item whose balloon is already shown toggles it off; any other tap
                // selects that item's balloon. The tap counts as handled even when the item has no
                // balloon.
                if (this.mapController.getOverlayManager().getBalloonLayer().getFirstBalloon().equals(closestPlacemark.getBalloonItem())
                        && this.mapController.getOverlayManager().getBalloonLayer().isVisible()
                        && closestPlacemark.getBalloonItem().isVisible()) {
                    this.mapController.deselectItem();
                } else {
                    this.mapController.setSelectedItem(closestPlacemark.getBalloonItem());
                }
            }
            return true;
        }
        return false;
    }

    public boolean onDrag(final float x1, final float y1, final float x2, final float y2) {
        return false;
    }

    /**
     * A long tap counts as handled whenever an item is under the point, even though nothing is
     * done with it.
     */
    public boolean onLongTap(final float x, final float y) {
        return findItemAt(x, y) != null;
    }

    public boolean onPress(final float x, final float y) {
        return false;
    }

    public boolean onRelease(final float x, final float y) {
        return false;
    }

    public boolean onDoubleTap(final float x, final float y) {
        return false;
    }

    public final void setPriority(final byte priority) {
        this.priority = priority;
    }

    /**
     * Выставляет новый рендерер
     * @param renderer рендерер
     */
    public final void setRenderer(final Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * @return Копия списка всех items добавленных на данный слой.
     * @see #items
     */
    public final List getItems() {
        // Returns a copy, so callers can iterate while items change.
        return new ArrayList(items);
    }

    /**
     * 
     * @param item
     *            {@linkplain OverlayItem}, который будет добавлен на слой
     * @see #items
     */
    public final void addItem(final OverlayItem item) {
        items.add(item);
    }

    /**
     * Удаление объекта со слоя. Если показан балун этого объекта, выделение
     * снимается.
     * 
     * @param item
     *            объект для удаления
     * @see OverlayItem
     */
    public final void removeItem(final OverlayItem item) {
        // Clears the selection before removing the item, so the shown balloon never points at an
        // item that is gone.
        if (this.mapController.getOverlayManager() != null) {
            final BalloonLayer balloonLayer = this.mapController.getOverlayManager().getBalloonLayer();
            if (balloonLayer != null && balloonLayer.isVisible()) {
                final BalloonItem balloon = balloonLayer.getFirstBalloon();
                // balloon.getOverlayItem() must not be null here, or this throws.
                if (balloon != null && balloon.isVisible() && balloon.getOverlayItem().equals(item))
                    this.mapController.deselectItem();
            }
        }

        items.remove(item);
    }

    /**
     * 
     * @return Объект карты, с которой связан слой.
     * @see #mapController
     */
    public final MapController getMapController() {
        return mapController;
    }

    /**
     * 
     * @return Рендерер, который используется для отрисовке items.
     * @see #renderer
     */
    public final Renderer getRenderer() {
        return renderer;
    }

    /**
     * Отбирает видимые объекты слоя, у которых есть изображение и границы
     * которых пересекают экран.<br>
     * Элементы, прошедшие проверку, вносятся в коллекцию visibleItems.<br>
     * Отрисовка непосредственно происходит в {@link Renderer}.
     * 
     * @return копия списка отобранных item-ов; если слой невидим - сам
     *         пустой список visibleItems
     * @see Renderer
     * @see #visibleItems
     */
    public List collectVisibleItems() {
        // A hidden layer returns the internal list itself after clearing it, not a copy.
        visibleItems.clear();
        if (!isVisible())
            return visibleItems;

        // Works on a copy, so changes to items during the loop cannot break the iteration.
        for (Iterator iterator = getItems().iterator(); iterator.hasNext();) {
            final OverlayItem currOverlayItem = (OverlayItem) iterator.next();
            // Errors for a single item are swallowed, so one bad item is left out but does not
            // stop the rest.
            try {
                if (currOverlayItem.isVisible()) {
                    if (currOverlayItem.getDrawable() == null)
                        continue;
                    // The screen position is recalculated on every pass; getBounds depends on it
                    // being set.
                    currOverlayItem.setScreenPoint(this.mapController.toScreenPoint(currOverlayItem.getWorldPoint()));
                    if (GeometryUtils.intersects(
                            currOverlayItem.getBounds(),
                            new Rect(0, 0, this.mapController.getView().getWidth(), this.mapController.getView().getHeight()))) {
                        visibleItems.add(currOverlayItem);
                    }
                }
            } catch (Throwable expt) {
            }
        }

        return getVisibleItems();
    }

    /**
     * Ищет среди видимых объектов тот, в ограничивающие рамки которого
     * входит точка(x, y).
     * 
     * @param x
     *            x-координата нажатой точки
     * @param y
     *            y-координата нажатой точки
     * @return найденный {@linkplain OverlayItem} или null
     */
    protected final OverlayItem findItemAt(final float x, final float y) {
        OverlayItem it;
        // Searches only items from the last collectVisibleItems call. The first match in list
        // order wins when bounds overlap.
        for (Iterator iterator = getVisibleItems().iterator(); iterator.hasNext();) {
            it = (OverlayItem) iterator.next();
            if (it.getWorldPoint() != null && GeometryUtils.containsPoint(it.getBounds(), (int) x, (int) y))
                return it;
        }
        return null;
    }

    /**
     * 
     * @return Копия списка элементов, коллекция видимых элементов.
     * @see #visibleItems
     */
    protected final List getVisibleItems() {
        return new ArrayList(visibleItems);
    }

    /**
     * 
     * @return идентификатор слоя
     */
    public int getId() {
        return this.id;
    }

    /**
     * Выполняет сравнение слоев по приоритету(priority): слой с большим
     * приоритетом идет раньше.
     */
    public int compareTo(final Object another) {
        // Higher priority sorts first, for example 5 before 2. Equal priorities compare as 0, so
        // their relative order is left to the sort.
        Overlay curOverlay = (Overlay)another;
        if (priority > curOverlay.priority) {
            return -1;
        } else if (priority < curOverlay.priority) {
            return 1;
        } else {
            return 0;
        }
    }
}
