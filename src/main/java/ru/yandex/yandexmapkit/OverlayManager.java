/*
 * Keeps map overlays keyed by id in a LinkedHashMap whose iteration order follows
 * Overlay.compareTo, higher priority first. Each add re-sorts every overlay into a fresh map,
 * while a removal just drops the key. The constructor registers a hidden balloon layer, a
 * MapObject and a PositionMarkerOverlay. getItemRenderers walks the overlays in that order and
 * maps each visible item to its overlay's renderer.
 */
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.balloon.BalloonLayer;
import ru.yandex.yandexmapkit.overlay.location.MapObject;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import unnamed.PositionMarkerOverlay;

/**
 * Все оверлеи на карте, доступные по идентификатору слоя и упорядоченные по
 * приоритету.<br>
 * Подробней см. {@link ru.yandex.yandexmapkit.overlay.Overlay Overlay}.
 */
public final class OverlayManager {
    /**
     * Replaced by a new sorted map on every add, never re-sorted in place.
     */
    private Map overlays = new LinkedHashMap();

    private final BalloonLayer balloonLayer;

    public OverlayManager(final MapController controller) {
        // The balloon layer starts hidden, holding one placeholder balloon with empty text.
        balloonLayer = new BalloonLayer(controller);
        balloonLayer.setVisible(false);
        final BalloonItem placeholder = new BalloonItem(controller.getContext(), new GeoPoint(15.64, 17.50));
        placeholder.setText("");
        balloonLayer.addBalloon(placeholder);
        addOverlay(balloonLayer);
        addOverlay(new MapObject(controller));
        addOverlay(new PositionMarkerOverlay(controller));
    }

    public final List getOverlays() {
        // A copy, so callers cannot reorder or change the stored map.
        return new LinkedList(overlays.values());
    }

    public final Overlay getOverlay(final int id) {
        // The int is boxed to an Integer key; returns null when no overlay has this id.
        return (Overlay) overlays.get(id);
    }

    public final void addOverlay(final Overlay overlay) {
        // Put comes first, so an overlay with an existing id replaces the old entry before
        // sorting.
        overlays.put(overlay.getId(), overlay);

        final List list = new ArrayList(overlays.values());
        // The sort is stable, so overlays of equal priority keep their previous relative order,
        // and a new one lands after its equals.
        Collections.sort(list);
        final Map map = new LinkedHashMap();
        for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
            final Overlay item = (Overlay) iterator.next();
            map.put(item.getId(), item);
        }
        overlays = map;

    }

    public final Map getItemRenderers() {
        final Map result = new HashMap();
        for (final Iterator it = getOverlays().iterator(); it.hasNext();) {
            final Overlay o = (Overlay) it.next();
            for (final Iterator it2 = o.collectVisibleItems().iterator(); it2.hasNext();) {
                // collectVisibleItems also refreshes each overlay's visible list, which later hit
                // tests read. If two overlays report the same item, the later overlay's renderer
                // wins.
                result.put(it2.next(), o.getRenderer());
            }
        }
        return result;
    }

    public final void removeOverlay(final Overlay overlay) {
        // No re-sort is needed, because removing a key keeps the others in order.
        overlays.remove(overlay.getId());
    }

    public final BalloonLayer getBalloonLayer() {
        return balloonLayer;
    }

    public final MapObject getMyLocation() {
        // Returns null when no overlay is registered under MapObject.overlayType.
        return ((MapObject) getOverlay(MapObject.overlayType));
    }
}
