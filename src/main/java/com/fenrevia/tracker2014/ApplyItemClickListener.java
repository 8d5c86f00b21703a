/*
 * Dialog button handler that applies one tracker's latest fix to the map: it closes the dialog,
 * selects the device at its fixed index, then moves two marker-and-circle pairs. The
 * gmsMarkers/gmsCircles pair takes locationLatLng and gpsTime. The markers/circles pair takes
 * baiduLatLng. It ends by asking ListActivity's handler to show marker info.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.fenrevia.service.MainService;

final class ApplyItemClickListener implements DialogInterface.OnClickListener {
	/**
	 * Index into MainService.trackers and into all four overlay arrays, so it must be in range for
	 * each of them.
	 */
	private final int index;
	ApplyItemClickListener(int index){
		this.index = index;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
		ListActivity.showStatusText();
		ListActivity.selectDevice(index);
		
		ListActivity.gmsMarkers[index].setTitle(MainService.trackers[index].gpsTime);
		ListActivity.gmsMarkers[index].setPosition(MainService.trackers[index].locationLatLng);
		ListActivity.gmsCircles[index].setCenter(MainService.trackers[index].locationLatLng);
		// The circle is toggled only when its state differs from the tracker's gpsLocated flag.
		if(MainService.trackers[index].gpsLocated){
			if(ListActivity.gmsCircles[index].isVisible()==false){
				ListActivity.gmsCircles[index].setVisible(true);
			}
		}else {
			if(ListActivity.gmsCircles[index].isVisible()==true){
				ListActivity.gmsCircles[index].setVisible(false);
			}
		}
		ListActivity.markers[index].setTitle(MainService.trackers[index].gpsTime);
		// Each Baidu overlay gets a new LatLng copied from baiduLatLng's coordinates rather than
		// the baiduLatLng object itself.
		ListActivity.markers[index].setPosition(new LatLng(
				MainService.trackers[index].baiduLatLng.latitude, MainService.trackers[index].baiduLatLng.longitude));
		ListActivity.circles[index].setCenter(new LatLng(
				MainService.trackers[index].baiduLatLng.latitude, MainService.trackers[index].baiduLatLng.longitude));
		// Message 8471 is sent only when selectedIndex is a valid markers index, so -1 sends
		// nothing. ListMessageHandler turns it into showMarkerInfo(markers[arg1]).
		if(ListActivity.markers.length > ListActivity.selectedIndex &&
				ListActivity.selectedIndex >= 0){
			Message msg = new Message();
			msg.what = 8471;
			msg.arg1 = ListActivity.selectedIndex;
			ListActivity.messageHandler.sendMessage( msg );
		}
	}
}
