/*
 * Dialog button handler that clears the notification with ListActivity.notificationId and then
 * closes the dialog.
 */
package com.fenrevia.tracker2014;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

final class CancelNotificationListener implements DialogInterface.OnClickListener {
	CancelNotificationListener() {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		// The NotificationManager is fetched on every click and stored in the shared static field
		// before it is used.
		ListActivity.notificationManager =
				(NotificationManager) ListActivity.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		ListActivity.notificationManager.cancel(ListActivity.notificationId);
		dialog.dismiss();
	}
}
