// Stand-in for MapKit's tile-event listener that MapController implements.
package ru.yandex.yandexmapkit;

import ru.yandex.yandexmapkit.map.MapState;

public interface MapListener {
	boolean onMapEvent(MapState state);
}
