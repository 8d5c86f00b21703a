// Stand-in for the Baidu map SDK polyline options: the values a new Polyline starts with.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color;
	private int width;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay create() {
		Polyline line = new Polyline();
		line.points = points == null ? null : new ArrayList<LatLng>(points);
		line.color = color;
		line.width = width;
		return line;
	}
}
