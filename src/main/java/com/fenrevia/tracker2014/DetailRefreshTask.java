/*
 * Once-a-second poller for DetailFragment's panel. It reads the selected tracker's commandStates
 * and mirrors them in the status texts, progress bars and input controls. It reschedules itself
 * before doing any work, and stops only when DetailFragment.onDestroy removes it. Each of the two
 * slots is read only while its progress bar is visible; SaveClickListener and NoteClickListener
 * turn that bar on after sending a command.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class DetailRefreshTask implements Runnable {
	private DetailFragment parent;
	DetailRefreshTask(DetailFragment parent) {
		this.parent = parent;
	}

	@Override
	public final void run(){
		// Posting first keeps the one-second cycle going even on passes where the checks below
		// skip all work.
		DetailFragment.handler.postDelayed(parent.refreshTask, 1000);
		
		// Nothing is updated while the tracker list is null or no tracker is selected, but polling
		// continues.
		if( MainService.trackers == null ) {}
		else if( ListActivity.selectedIndex < 0 ) {}
		else {
			
			// The status is read only while a request is shown as in progress, so an idle panel
			// is left as the user set it.
			if( DetailFragment.saveProgress.getVisibility() == View.VISIBLE ) {
				// commandStates[0] tracks the type change that SaveClickListener sends with
				// requestChange(0, ...).
				switch ( MainService.trackers[ ListActivity.selectedIndex ].commandStates[0] ) {
					case 0:
						// The status view belongs to the fragment this task was built for. The bar
						// and controls are the static ones last bound by onCreateView.
						parent.saveStatusView.setText( 2131165363 );
						// Hiding the spinner also stops further polling of this slot until the next
						// click.
						DetailFragment.saveProgress.setVisibility( View.INVISIBLE );
						DetailFragment.saveButton.setEnabled( true );
						DetailFragment.typeSpinner.setEnabled( true );
						break;
					// States 1 and 2 show the same text and keep the controls locked, so polling
					// of this slot goes on.
					case 1:
						parent.saveStatusView.setText( 2131165362 );
						DetailFragment.saveProgress.setVisibility( View.VISIBLE );
						DetailFragment.saveButton.setEnabled( false );
						DetailFragment.typeSpinner.setEnabled( false );
						break;
					case 2:
						parent.saveStatusView.setText( 2131165362 );
						DetailFragment.saveProgress.setVisibility( View.VISIBLE );
						DetailFragment.saveButton.setEnabled( false );
						DetailFragment.typeSpinner.setEnabled( false );
						break;
					// States 3 to 6 each set their own text and, like state 0, hide the bar and
					// unlock the controls. Any other value changes nothing and is read again a
					// second later.
					case 3:
						parent.saveStatusView.setText( 2131165358 );
						DetailFragment.saveProgress.setVisibility( View.INVISIBLE );
						DetailFragment.saveButton.setEnabled( true );
						DetailFragment.typeSpinner.setEnabled( true );
						break;
					case 4:
						parent.saveStatusView.setText( 2131165359 );
						DetailFragment.saveProgress.setVisibility( View.INVISIBLE );
						DetailFragment.saveButton.setEnabled( true );
						DetailFragment.typeSpinner.setEnabled( true );
						break;
					case 5:
						parent.saveStatusView.setText( 2131165360 );
						DetailFragment.saveProgress.setVisibility( View.INVISIBLE );
						DetailFragment.saveButton.setEnabled( true );
						DetailFragment.typeSpinner.setEnabled( true );
						break;
					case 6:
						parent.saveStatusView.setText( 2131165361 );
						DetailFragment.saveProgress.setVisibility( View.INVISIBLE );
						DetailFragment.saveButton.setEnabled( true );
						DetailFragment.typeSpinner.setEnabled( true );
						break;
				}
			}
			
			// This slot is checked independently of the save slot, so both requests can be pending
			// at once.
			if( DetailFragment.noteProgress.getVisibility() == View.VISIBLE ) {
				// commandStates[1] tracks the note change that NoteClickListener sends with
				// requestChange(1, ...). The mapping is the same as for the save slot.
				switch ( MainService.trackers[ ListActivity.selectedIndex ].commandStates[1] ) {
					case 0:
						parent.noteStatusView.setText( 2131165363 );
						DetailFragment.noteProgress.setVisibility( View.INVISIBLE );
						DetailFragment.noteButton.setEnabled( true );
						DetailFragment.noteField.setEnabled( true );
						break;
					case 1:
						parent.noteStatusView.setText( 2131165362 );
						DetailFragment.noteProgress.setVisibility( View.VISIBLE );
						DetailFragment.noteButton.setEnabled( false );
						DetailFragment.noteField.setEnabled( false );
						break;
					case 2:
						parent.noteStatusView.setText( 2131165362 );
						DetailFragment.noteProgress.setVisibility( View.VISIBLE );
						DetailFragment.noteButton.setEnabled( false );
						DetailFragment.noteField.setEnabled( false );
						break;
					case 3:
						parent.noteStatusView.setText( 2131165358 );
						DetailFragment.noteProgress.setVisibility( View.INVISIBLE );
						DetailFragment.noteButton.setEnabled( true );
						DetailFragment.noteField.setEnabled( true );
						break;
					case 4:
						parent.noteStatusView.setText( 2131165359 );
						DetailFragment.noteProgress.setVisibility( View.INVISIBLE );
						DetailFragment.noteButton.setEnabled( true );
						DetailFragment.noteField.setEnabled( true );
						break;
					case 5:
						parent.noteStatusView.setText( 2131165360 );
						DetailFragment.noteProgress.setVisibility( View.INVISIBLE );
						DetailFragment.noteButton.setEnabled( true );
						DetailFragment.noteField.setEnabled( true );
						break;
					case 6:
						parent.noteStatusView.setText( 2131165361 );
						DetailFragment.noteProgress.setVisibility( View.INVISIBLE );
						DetailFragment.noteButton.setEnabled( true );
						DetailFragment.noteField.setEnabled( true );
						break;
				}
			}
		}
	}
} /* DetailRefreshTask end */
