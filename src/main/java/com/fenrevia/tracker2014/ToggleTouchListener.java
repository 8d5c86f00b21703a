/*
 * Handles touches on the detail toggle image and switches the selected tracker between its live
 * position and its last saved fix. Only ACTION_DOWN acts. The tracker's savedLatLng, gpsLocated
 * and showingLastFix fields choose between showing the saved fix, reverting at once through
 * stopTracking, and showing a notice dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.fenrevia.service.MainService;

final class ToggleTouchListener implements View.OnTouchListener {

	private DetailInfoFragment fragment;

	ToggleTouchListener(DetailInfoFragment aFragment) {
		this.fragment = aFragment;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Case one: a saved fix exists and the live view is shown. Draws the snapshot texts,
			// moves the Google and Baidu markers to the saved coordinates titled with
			// gpsTimeSnapshot, hides the circles and recentres at the current zoom.
			if (MainService.trackers[ListActivity.selectedIndex].savedLatLng != null
					&& MainService.trackers[ListActivity.selectedIndex].gpsLocated
					&& !MainService.trackers[ListActivity.selectedIndex].showingLastFix) {
				fragment.toggleImage.setImageDrawable(fragment.getResources()
						.getDrawable(R.drawable.amt_bt_unlocatebutton));
				MainService.trackers[ListActivity.selectedIndex].showingLastFix = true;
				fragment.updateStats();
				ListActivity.gmsMarkers[ListActivity.selectedIndex]
						.setTitle(MainService.trackers[ListActivity.selectedIndex].gpsTimeSnapshot);
				ListActivity.gmsMarkers[ListActivity.selectedIndex]
						.setPosition(MainService.trackers[ListActivity.selectedIndex].savedLatLng);
				// Reshowing the info window redraws it with the new title.
				ListActivity.gmsMarkers[ListActivity.selectedIndex].hideInfoWindow();
				ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();
				ListActivity.gmsCircles[ListActivity.selectedIndex].setVisible(false);
				ListActivity.gmsMap
						.animateCamera(CameraUpdateFactory
								.newLatLngZoom(
										MainService.trackers[ListActivity.selectedIndex].savedLatLng,
										ListActivity.gmsMap.getCameraPosition().zoom));
				if (ListActivity.baiduMapView != null) {
					ListActivity.markers[ListActivity.selectedIndex]
							.setTitle(MainService.trackers[ListActivity.selectedIndex].gpsTimeSnapshot);
					ListActivity.markers[ListActivity.selectedIndex]
							.setPosition(new LatLng(
									MainService.trackers[ListActivity.selectedIndex].savedBaiduLatLng.latitude,
									MainService.trackers[ListActivity.selectedIndex].savedBaiduLatLng.longitude));
					Message msg = new Message();
					msg.what = 8471;
					msg.arg1 = ListActivity.selectedIndex;
					ListActivity.messageHandler.sendMessage(msg);
					ListActivity.circles[ListActivity.selectedIndex].setVisible(false);
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder()
									.target(
											ListActivity.markers[ListActivity.selectedIndex]
													.getPosition()).zoom(
											ListActivity.baiduMap.getMapStatus().zoom)
									.build());
					ListActivity.baiduMap.setMapStatus(update);
				}

				// After 5000 ms, RefreshTask calls stopTracking. For example, a tap at 0 s reverts
				// by itself at 5 s, unless a second tap at 2 s reverts first and removes this
				// callback.
				fragment.handler.postDelayed(fragment.hideRunnable, 5000);// 5
																					// seconds
			} else if (MainService.trackers[ListActivity.selectedIndex].savedLatLng != null
					&& MainService.trackers[ListActivity.selectedIndex].gpsLocated
					&& MainService.trackers[ListActivity.selectedIndex].showingLastFix) {
				// The saved fix is already showing, so revert now; stopTracking also removes the
				// pending callback.
				fragment.stopTracking();
			} else if (MainService.trackers[ListActivity.selectedIndex].savedLatLng == null
					&& MainService.trackers[ListActivity.selectedIndex].gpsLocated) {
				// Open Dialog
				DismissClickListener listener = new DismissClickListener(
						fragment);
				// Located but with no saved fix: a cancelable dialog explains this, and its OK
				// button only dismisses it. A tracker without a GPS fix gets no response.
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment
						.getActivity());
				builder.setCancelable(true);
				builder.setTitle(R.string.dialog_sorry);
				builder.setMessage(R.string.activity_mainmenu_nogooglemap);
				builder.setNegativeButton(R.string.dialog_ok, listener);
				builder.show();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true consumes every event, ACTION_UP included, so the view gets no click.
		return true;
	}

}
