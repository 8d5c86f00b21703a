/*
 * Dialog button handler that applies the map provider picked in a single-choice list dialog, then
 * dismisses the dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

final class ChooseItemClickListener implements DialogInterface.OnClickListener {
	private ListActivity activity;
	ChooseItemClickListener(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		AlertDialog alertDialog = (AlertDialog) dialog;
		ListView view = alertDialog.getListView();
		// With nothing checked this is ListView.INVALID_POSITION (-1), and that value is passed on
		// unchanged.
		int position = view.getCheckedItemPosition();
		ListActivity.setMapProvider(activity, position);
		dialog.dismiss();
	}
}
