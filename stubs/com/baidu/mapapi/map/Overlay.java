// Stand-in for the Baidu map SDK overlay base: something the map holds until it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	boolean visible = true;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
