// Stand-in for the Baidu map SDK map: keeps the overlays, status, info window and listeners the app gives it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapView view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	/**
	 * This stub moves the map at once and calls the listener's start, change and finish back to
	 * back inside setMapStatus; the Baidu SDK reports them as its engine moves the map.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(getMapStatus());
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(getMapStatus());
			statusChangeListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	/**
	 * Only kept here and nothing is drawn, unlike the Baidu SDK, which shows the window's view on
	 * the map.
	 */
	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** A tap at (x, y) with the given reach: the topmost visible marker there gets the click. */
	void tap(float x, float y, float reach) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && overlay.visible && ((Marker) overlay).position != null) {
				Marker marker = (Marker) overlay;
				Point p = projection.toScreenLocation(marker.position);
				if (Math.hypot(p.x - x, p.y - y) <= reach && (hit == null || marker.zIndex >= hit.zIndex)) {
					hit = marker;
				}
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
