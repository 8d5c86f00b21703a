/*
 * Polls the selected tracker once a second on the fragment's shared handler and moves
 * GeofenceDetailFragment between layouts. It reacts to the add result in commandStates[2] and the
 * removal result in commandStates[3], but only while the matching progress bar is visible. It
 * commits the pending fence on a confirmed add and writes placeholder strings on a confirmed
 * removal.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class GeofenceRefreshTask implements Runnable {
		private GeofenceDetailFragment fragment;
		
		GeofenceRefreshTask(GeofenceDetailFragment argFragment)
		{
			this.fragment = argFragment;
		}
		
		@Override
		public final void run() {

			// Reposts before doing any work, so the loop keeps running each second until onDestroy
			// removes it.
			GeofenceDetailFragment.handler.postDelayed(fragment.refreshTask, 1000);
			if (MainService.trackers != null && ListActivity.selectedIndex >= 0) {
				// Watches the add result only while showWaitingState's progress bar is showing.
				if (fragment.secondaryProgress.getVisibility() == View.VISIBLE) {
					switch (MainService.trackers[ListActivity.selectedIndex].commandStates[2]) {
						case 0: // not set homefence
							fragment.startLocating();
							break;
						case 1: // homefence is added
						case 2: // homefence add failed
							fragment.statusText.setText(2131165362);
							fragment.showWaitingState();
							break;
						case 3: // homefence add CONFIRMED SUCCESS!!!
							fragment.statusText.setText(2131165358);
							// Copies the pending fence into the stored strings, so refreshState
							// then sees state 2 and shows tracking, which hides this progress bar
							// and ends add polling.
							MainService.trackers[ListActivity.selectedIndex].geofenceLatitude = String.valueOf(MainService.trackers[ListActivity.selectedIndex].pendingCenter.latitude);
							MainService.trackers[ListActivity.selectedIndex].geofenceLongitude = String.valueOf(MainService.trackers[ListActivity.selectedIndex].pendingCenter.longitude);
							MainService.trackers[ListActivity.selectedIndex].geofenceRadius = String.valueOf(MainService.trackers[ListActivity.selectedIndex].pendingRadius);

							fragment.refreshState();
							break;
						case 4: //homefence add not within allowed domain
							fragment.statusText.setText(2131165359);
							fragment.startLocating();
							break;
						case 5: //homefence add too small
							fragment.statusText.setText(2131165360);
							fragment.startLocating();
							break;
						case 6: //too large
							fragment.statusText.setText(2131165361);
							fragment.startLocating();
							break;
						default:
							break;
					}
				}

				// Watches the removal result only while showConfirmingState's progress bar is
				// showing; both blocks can run in one tick.
				if (fragment.primaryProgress.getVisibility() == View.VISIBLE) {
					switch (MainService.trackers[ListActivity.selectedIndex].commandStates[3]) {
						case 0:
						case 4:
						case 5:
						case 6:
							fragment.showTrackingState();
							break;
						case 1:
						case 2:
							fragment.showConfirmingState();
							break;
						case 3:
							// These are the exact strings refreshState maps to state 1.
							MainService.trackers[ListActivity.selectedIndex].geofenceLatitude = "00.000000";
							MainService.trackers[ListActivity.selectedIndex].geofenceLongitude = "000.000000";
							MainService.trackers[ListActivity.selectedIndex].geofenceRadius = "00000";
							fragment.clearOverlays();
							fragment.refreshState();
							fragment.showIdleState();
							break;
						default:
							break;
					}
				}
			}
		}
	}
