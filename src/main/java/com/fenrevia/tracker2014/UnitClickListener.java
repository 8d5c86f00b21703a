/*
 * Tapping the speed unit button flips ListActivity.speedSetting between 0 (km/h) and 1 (mile/h),
 * saves it under "Speed" and redraws the fragment.
 */
package com.fenrevia.tracker2014;

import android.content.SharedPreferences;
import android.view.View;

final class UnitClickListener implements View.OnClickListener {

	private DetailInfoFragment fragment;

	UnitClickListener(DetailInfoFragment aFragment) {
		this.fragment = aFragment;
	}

	public final void onClick(View v) {
		// Values other than 0 or 1 are left unchanged but are still saved and redrawn.
		if (ListActivity.speedSetting == 0) {
			ListActivity.speedSetting = 1;
		} else if (ListActivity.speedSetting == 1) {
			ListActivity.speedSetting = 0;
		}
		SharedPreferences.Editor editor = ListActivity.prefs.edit();
		editor.putInt("Speed", ListActivity.speedSetting);
		editor.commit();
		fragment.updateDisplay();
	}

}
