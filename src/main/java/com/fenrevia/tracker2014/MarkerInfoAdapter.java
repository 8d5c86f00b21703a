/*
 * Builds the Google Maps info window for a marker by inflating info_window and filling it
 * according to DetailFragment2.navIndex. Cases 0, 2, 3 and 5 fill it from the tracker at
 * ListActivity.selectedIndex with its sleep text, label, IMEI, voltage and battery icon. Case 1
 * fills it from the current history node. Any other navIndex returns the inflated view unfilled.
 * Because getInfoWindow returns a view, that view replaces the whole default window frame.
 */
package com.fenrevia.tracker2014;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevia.service.MainService;

final class MarkerInfoAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

	private ListActivity activity;
	
	MarkerInfoAdapter(ListActivity listActivity){
		activity = listActivity;
	}
	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
	    // A new view is inflated with no parent on every call, so nothing carries over between
	    // markers.
	    View v = activity.getLayoutInflater().inflate(R.layout.info_window, null);
	    switch (DetailFragment2.navIndex) {
		case 0:
		{
	    TextView tvSleep = (TextView) v.findViewById(R.id.tv_sleep);
	    
	    TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
	    TextView tvLabel = (TextView) v.findViewById(R.id.tv_label);
	    TextView tvImei = (TextView) v.findViewById(R.id.tv_imei);
	    TextView tvVoltage = (TextView) v.findViewById(R.id.tv_voltage);
	    ImageView ivBattery = (ImageView) v.findViewById(R.id.battery);
	    
	    // The tracker comes from selectedIndex, not from the marker, so selectedIndex must be a
	    // valid index into MainService.trackers.
	    tvSleep.setText(MainService.trackers[ListActivity.selectedIndex].sleepText);
	    
	    // Only the title comes from the tapped marker itself.
	    tvTitle.setText(marker.getTitle());
	    tvLabel.setText(MainService.trackers[ListActivity.selectedIndex].label);
	    tvImei.setText(MainService.trackers[ListActivity.selectedIndex].imei);
	    // While the locate toggle shows the last fix, the voltage shown is the one saved at the last
	    // status 2 or 3 report rather than the live value.
	    if (MainService.trackers[ListActivity.selectedIndex].showingLastFix)
		{
			tvVoltage.setText(MainService.trackers[ListActivity.selectedIndex].voltageSnapshot + " V");
			// selectedIndex reached through the activity reference is the same static field used
			// above.
			ListActivity.setBatteryIcon(MainService.trackers[activity.selectedIndex].voltageSnapshot, ivBattery);
		}
		else
		{
			// The unit is appended as text, so a voltage of "3.70" shows as "3.70 V".
			tvVoltage.setText(MainService.trackers[activity.selectedIndex].voltage + " V");
			ListActivity.setBatteryIcon(MainService.trackers[activity.selectedIndex].voltage, ivBattery);
		}
		break;
		}
		// Case 3 falls through to 5 and 2, which share one branch that fills the window exactly as
		// case 0 does.
		case 3:
	    	
		case 5:
		case 2:
		{
		    TextView tvSleep = (TextView) v.findViewById(R.id.tv_sleep);
		    
		    TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		    TextView tvLabel = (TextView) v.findViewById(R.id.tv_label);
		    TextView tvImei = (TextView) v.findViewById(R.id.tv_imei);
		    TextView tvVoltage = (TextView) v.findViewById(R.id.tv_voltage);
		    ImageView ivBattery = (ImageView) v.findViewById(R.id.battery);
		    
		    tvSleep.setText(MainService.trackers[ListActivity.selectedIndex].sleepText);
		    
		    tvTitle.setText(marker.getTitle());
		    tvLabel.setText(MainService.trackers[ListActivity.selectedIndex].label);
		    tvImei.setText(MainService.trackers[ListActivity.selectedIndex].imei);
		    if (MainService.trackers[ListActivity.selectedIndex].showingLastFix)
			{
				tvVoltage.setText(MainService.trackers[ListActivity.selectedIndex].voltageSnapshot + " V");
				ListActivity.setBatteryIcon(MainService.trackers[activity.selectedIndex].voltageSnapshot, ivBattery);
			}
			else
			{
				tvVoltage.setText(MainService.trackers[activity.selectedIndex].voltage + " V");
				ListActivity.setBatteryIcon(MainService.trackers[activity.selectedIndex].voltage, ivBattery);
			}
			break;
		}
		case 1:
		{
		    TextView tvSleep = (TextView) v.findViewById(R.id.tv_sleep);
		    
		    TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		    TextView tvLabel = (TextView) v.findViewById(R.id.tv_label);
		    TextView tvImei = (TextView) v.findViewById(R.id.tv_imei);
		    TextView tvVoltage = (TextView) v.findViewById(R.id.tv_voltage);
		    ImageView ivBattery = (ImageView) v.findViewById(R.id.battery);
		    
		    tvSleep.setText(MainService.trackers[ListActivity.selectedIndex].sleepText);
		    
		    tvTitle.setText(marker.getTitle());
		    tvLabel.setText(MainService.trackers[ListActivity.selectedIndex].label);
		    // When validNodes is null, only the sleep text, title and label are filled, and the
		    // IMEI and voltage views keep their layout defaults.
		    if (null != DetailHistoryFragment.validNodes)
			{
			    // historyIndex must be inside the bounds of validNodes.
			    tvImei.setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex ].markerId);
				tvVoltage.setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage + " V");
				ListActivity.setBatteryIcon(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage, ivBattery);
			}
			break;
		}
		}
	    return v;
	}


	
}
