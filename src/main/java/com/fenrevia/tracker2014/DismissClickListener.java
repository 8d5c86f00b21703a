/*
 * Dialog button listener that only dismisses its dialog; ToggleTouchListener uses it for the OK
 * button.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(DetailInfoFragment aDetailInfoFragment) {
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
