// Stand-in for the Baidu map SDK overlay options base: builds the overlay that BaiduMap.addOverlay keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
