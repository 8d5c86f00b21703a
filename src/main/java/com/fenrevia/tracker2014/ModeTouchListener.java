/*
 * Cycles the Google map type each time a finger lifts from the view, and consumes every touch
 * event.
 */
package com.fenrevia.tracker2014;

import android.view.MotionEvent;
import android.view.View;

final class ModeTouchListener implements View.OnTouchListener{
	ModeTouchListener(ListActivity activity){
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_UP:
        	// cycle through map types 1..4, wrapping from 4 back to 1
        	if (ListActivity.gmsMap.getMapType() == 4) {
        		ListActivity.gmsMap.setMapType(1);
        	}
        	else {
        		// For example, type 2 becomes 3.
        		ListActivity.gmsMap.setMapType(ListActivity.gmsMap.getMapType() + 1);
        	}
            break;
        }
        // Returning true for every action, ACTION_DOWN included, is what lets this view receive
        // the later ACTION_UP.
        return true;
	}


}
