// Stand-in for MapKit's map event: a type code.
package ru.yandex.yandexmapkit.map;

public class MapEvent {
	private final int type;

	public MapEvent(int type) {
		this.type = type;
	}

	/** A touch event at screen point x, y (no listener reads the point). */
	public MapEvent(int type, float x, float y) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
