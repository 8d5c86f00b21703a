/*
 * Sends the fence currently drawn on the Google map to the selected tracker as command 2, then
 * switches the fragment to waiting and records the fence as pending.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

import java.util.Locale;

final class SetLocationClickListener implements View.OnClickListener {
		
		private GeofenceDetailFragment fragment;

		SetLocationClickListener(GeofenceDetailFragment argFragment) {
			this.fragment = argFragment;
		}

		@Override
		public final void onClick(View v) {
			// Requires showGeofence to have run, since the centre comes from outerOverlay.
			final double lat = fragment.outerOverlay.getCenter().latitude; 
			final double lng = fragment.outerOverlay.getCenter().longitude;

			double round_lat = ((Math.round(lat * 1000000)) / 1000000.0);
			double round_lng = ((Math.round(lng * 1000000)) / 1000000.0);

			// Locale.ENGLISH keeps a dot as the decimal separator on any device, so the payload
			// reads like 1.500000,2.250000,00200,.
			Locale loc = Locale.ENGLISH;
			String snlat = String.format(loc, "%.06f", round_lat);
			String snlng = String.format(loc, "%.06f", round_lng);
			
			String sradius = String.format(loc, "%05d", fragment.radius); // = "00200" 5 char

			MainService.trackers[ListActivity.selectedIndex].commandSender.sendCommand(2, snlat + "," + snlng + "," + sradius + ",", ListActivity.selectedIndex);
			
			fragment.showWaitingState();
			
			// Stored after sending; refreshState redraws from these values, and the refresh task
			// commits them on a confirmed add.
			MainService.trackers[ListActivity.selectedIndex].pendingCenter = new com.google.android.gms.maps.model.LatLng(round_lat, round_lng);
			MainService.trackers[ListActivity.selectedIndex].pendingRadius = fragment.radius;
		}
	}
