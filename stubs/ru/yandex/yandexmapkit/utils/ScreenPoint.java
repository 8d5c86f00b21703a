// Stand-in for MapKit's ScreenPoint: a point in view pixels.
package ru.yandex.yandexmapkit.utils;

public class ScreenPoint {
	private float x;
	private float y;

	public ScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
