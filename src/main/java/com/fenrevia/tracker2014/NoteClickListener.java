/*
 * Sends the note field's text as command slot 1 for the selected tracker. It then shows the note
 * progress bar and locks the note button and field until DetailRefreshTask sees a finishing state.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class NoteClickListener implements View.OnClickListener {
	NoteClickListener(DetailFragment detailFragment) {
	}

	@Override
	public final void onClick(View v){
		String newValue = DetailFragment.noteField.getText().toString();
		// Relies on a valid selectedIndex; DetailFragment binds this listener only when a tracker
		// is selected.
		MainService.trackers[ ListActivity.selectedIndex ].sendCommand( 1, newValue, ListActivity.selectedIndex );
		// A visible spinner turns on polling of commandStates[1] in DetailRefreshTask.
		DetailFragment.noteProgress.setVisibility(View.VISIBLE);
		DetailFragment.noteButton.setEnabled( false );
		DetailFragment.noteField.setEnabled( false );
	}
}
