// Stand-in for the Baidu map SDK polyline: keeps its points, colour and width.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {
	List<LatLng> points;
	int color;
	int width;
}
