/*
 * Dialog button handler that opens the IMEI manager screen with a custom transition and finishes
 * the login screen.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenImeiManagerListener implements DialogInterface.OnClickListener  {
	@Override
    public final void onClick(DialogInterface dialog, int id) {
		LoginActivity.currentActivity.startActivity(
				new Intent(LoginActivity.appContext, MgrImeiActivity.class) );
		// overridePendingTransition has to follow startActivity to apply to that transition.
		LoginActivity.currentActivity.overridePendingTransition(2130968582, 2130968586);
		LoginActivity.currentActivity.finish();
    }
}
