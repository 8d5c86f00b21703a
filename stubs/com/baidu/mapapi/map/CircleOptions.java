// Stand-in for the Baidu map SDK circle options: the values a new Circle starts with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor;
	private Stroke stroke;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	@Override
	Overlay create() {
		Circle circle = new Circle();
		circle.center = center;
		circle.radius = radius;
		circle.fillColor = fillColor;
		circle.stroke = stroke;
		return circle;
	}
}
