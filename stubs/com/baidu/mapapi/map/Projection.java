// Stand-in for the Baidu map SDK projection: plain Web Mercator (256 px tiles) around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final double worldSize;
	private final double originX;
	private final double originY;

	Projection(LatLng target, float zoom, int width, int height) {
		worldSize = 256 * Math.pow(2, zoom);
		originX = worldX(target.longitude) - width / 2.0;
		originY = worldY(target.latitude) - height / 2.0;
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng position) {
		return new Point((int) Math.round(worldX(position.longitude) - originX),
				(int) Math.round(worldY(position.latitude) - originY));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = (point.x + originX) / worldSize;
		double y = (point.y + originY) / worldSize;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}
}
