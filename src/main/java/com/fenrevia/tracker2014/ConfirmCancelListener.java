/*
 * Dialog button handler that cancels its dialog and then clears notifications through MainService.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

import com.fenrevia.service.MainService;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
		MainService.cancelNotifications();
	}
}
