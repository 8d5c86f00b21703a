// Stand-in for MapKit's reverse-geocode callback.
package ru.yandex.yandexmapkit.map;

public interface GeocodeListener {
	boolean onGeocodeResult(GeocodeResult result);
}
