/*
 * Main-screen handler that turns message codes into UI changes: two codes set the bluetooth menu
 * icon, and two show marker info.
 */
package com.fenrevia.tracker2014;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.Marker;

final class ListMessageHandler extends Handler {
	private ListActivity  activity;
	ListMessageHandler(ListActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        	
        	case 4152:
        		ListActivity.bluetoothMenuItem.setIcon( 2130837693 );
        	break;
        	
        	case 9865:
        		ListActivity.bluetoothMenuItem.setIcon( 2130837692 );
        		// The alarm notification appears only while the BLE scan screen is not visible,
        		// and obj must be a String.
        		if( BleScanActivity.visible == false )
        			ListActivity.showAlarmNotification((String) message.obj);
        	break;
        	
        	case 8471:
        		// arg1 must be a valid index into ListActivity.markers.
        		activity.showMarkerInfo(ListActivity.markers[message.arg1]);
        	break;
        	
        	case 8481:
        		activity.showMarkerInfo((Marker) message.obj);
        	break;
        	
        }
        // Any other code falls through to Handler's default handleMessage, which does nothing.
        super.handleMessage(message);
    }
}
