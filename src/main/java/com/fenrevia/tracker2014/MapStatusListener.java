package com.fenrevia.tracker2014;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Refreshes the geofence radius once a map pan or zoom has finished.
 */
final class MapStatusListener implements BaiduMap.OnMapStatusChangeListener{

	MapStatusListener(ListActivity activity){

	}
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		switch (DetailFragment2.navIndex) {
		case 2:
			((GeofenceDetailFragment) ListActivity.detailFragment).updateRadius();
			break;
		}
	}
	@Override
	public void onMapStatusChange(MapStatus status) {
	}
	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}
}
