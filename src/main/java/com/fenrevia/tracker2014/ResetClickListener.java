/*
 * Returns the fragment to locating mode when the idle-layout button is clicked.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
		
		private GeofenceDetailFragment fragment;

		ResetClickListener(GeofenceDetailFragment argFragment) {
			this.fragment = argFragment;
		}

		@Override
		public final void onClick(View v) {
			fragment.startLocating();
		}
	}
