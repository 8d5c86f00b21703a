// Stand-in for MapKit's reverse-geocode result: title and subtitle of a place.
package ru.yandex.yandexmapkit.map;

public class GeocodeResult {
	private String title;
	private String subtitle;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
