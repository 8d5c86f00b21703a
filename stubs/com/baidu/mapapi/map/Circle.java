// Stand-in for the Baidu map SDK circle: keeps its centre, radius, fill and stroke.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	LatLng center;
	int radius;
	int fillColor;
	Stroke stroke;

	public void setCenter(LatLng center) {
		this.center = center;
	}
}
