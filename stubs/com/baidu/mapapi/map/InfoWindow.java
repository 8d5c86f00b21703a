// Stand-in for the Baidu map SDK info window: the app's view and the point it belongs to.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;

	/** The app passes no click listener. */
	public InfoWindow(View view, LatLng position, Object listener) {
		this.view = view;
		this.position = position;
	}
}
