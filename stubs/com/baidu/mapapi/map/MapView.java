// Stand-in for the Baidu map SDK map view: a plain surface that draws nothing and turns taps on markers into clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.tap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
		}
		return true;
	}

	/**
	 * Empty here; the SDK's MapView resumes, pauses and frees its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
