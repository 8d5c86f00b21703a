/*
 * Dialog button handler that dismisses its dialog; the activity given to the constructor is not
 * kept.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(ListActivity activity) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
