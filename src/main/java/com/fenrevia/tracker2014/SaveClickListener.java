/*
 * Sends the spinner's selected type value as command slot 0 for the selected tracker. It then
 * shows the save progress bar and locks the save button and spinner until DetailRefreshTask
 * reports a finishing state.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class SaveClickListener implements View.OnClickListener {
	SaveClickListener(DetailFragment detailFragment) {
	}

	@Override
	public final void onClick(View v){
		int itemSelected = DetailFragment.typeSpinner.getSelectedItemPosition();
		// The spinner lists displayNames, and the same position picks from typeValues, so both
		// arrays must line up. Position 2, for example, sends typeValues[2].
		String newValue = DetailFragment.typeValues[itemSelected];
		MainService.trackers[ ListActivity.selectedIndex ].sendCommand( 0, newValue, ListActivity.selectedIndex );
		// Showing the spinner is what makes DetailRefreshTask start polling commandStates[0].
		DetailFragment.saveProgress.setVisibility(View.VISIBLE);
		DetailFragment.saveButton.setEnabled( false );
		DetailFragment.typeSpinner.setEnabled( false );
	}
}
