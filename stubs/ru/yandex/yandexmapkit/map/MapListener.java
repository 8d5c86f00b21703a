// Stand-in for MapKit's map event listener.
package ru.yandex.yandexmapkit.map;

public interface MapListener {
	void onMapEvent(MapEvent event);
}
