/*
 * Dialog button handler that only cancels its dialog, which also fires any cancel listener set on
 * it.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class CancelOnlyListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
