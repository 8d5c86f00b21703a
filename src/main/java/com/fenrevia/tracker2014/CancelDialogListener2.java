/*
 * Cancels the task held in the fragment's historyTask field when the history progress dialog's
 * negative button is pressed.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

	private GetHistoryTask task;

	CancelDialogListener2(GetHistoryTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		task.fragment.historyTask.cancel(true);
	}
}
