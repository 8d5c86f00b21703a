package com.fenrevia.tracker2014;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Routes a map marker tap by the current navigation index. The marker's z-index is used as the
 * list position.
 */
final class MarkerClickListener implements BaiduMap.OnMarkerClickListener{

	MarkerClickListener(ListActivity activity){
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Indexes other than 0 and 1 ignore the tap.
		switch (DetailFragment2.navIndex) {
		case 0:
			ListActivity.selectDevice(marker.getZIndex());
			break;
		case 1:
			((DetailHistoryFragment) ListActivity.deviceFragment).selectIndex( (marker.getZIndex()));
			break;
		}
		// Returning false leaves the map's default marker handling in place.
		return false;
	}
	
}
