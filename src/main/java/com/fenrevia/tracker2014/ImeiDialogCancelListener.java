package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.view.View;

final class ImeiDialogCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private ImeiActionClickListener parent;
	ImeiDialogCancelListener(ImeiActionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// Undoes the disabled button and visible progress set by ImeiActionClickListener before
		// the dialog closes.
		parent.activity.addButton.setEnabled( true );
		parent.activity.progressBar.setVisibility( View.INVISIBLE );
		dialog.dismiss();
	}

	// The back key and a touch outside the dialog undo them the same way.
	@Override
	public final void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
