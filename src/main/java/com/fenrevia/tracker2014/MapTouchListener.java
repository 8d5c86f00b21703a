/*
 * Touch handler on the map that, when a finger lifts, opens a street-view intent at the map
 * camera's current target.
 */
package com.fenrevia.tracker2014;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
	private ListActivity listActivity;
	MapTouchListener(ListActivity listActivity){
		this.listActivity = listActivity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event){
    	switch ( event.getActionMasked()){
		case MotionEvent.ACTION_UP:
			// The coordinates come from the camera target, not from the touch point, and the cbp
			// and mz values are fixed.
			final String streetViewUri = 
					"google.streetview:cbll="
							+ String.valueOf(ListActivity.gmsMap.getCameraPosition().target.latitude)
							+ ","
							+ String.valueOf(ListActivity.gmsMap.getCameraPosition().target.longitude)
							+ "&cbp=1,99.56,,1,-5.27&mz=21";
			
			Intent intentStreetView = new Intent(Intent.ACTION_VIEW,
					Uri.parse(streetViewUri));
			listActivity.startActivity(intentStreetView);
			break;
		}
		// Returning true consumes every touch event, including down and move.
		return true;
	}
}
