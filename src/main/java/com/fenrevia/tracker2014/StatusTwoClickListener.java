/*
 * Dialog button handler that sets one Event row's status to "2" and dialogFlag to "0", logs how
 * many rows changed, then cancels the dialog and clears notifications.
 */
package com.fenrevia.tracker2014;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.fenrevia.service.MainService;

final class StatusTwoClickListener implements DialogInterface.OnClickListener {
	private final int eventId;
	StatusTwoClickListener(int eventId){
		this.eventId = eventId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		SQLiteDatabase db = MainService.database.getWritableDatabase();
		ContentValues values = new ContentValues();
	    	values.put("status", "2");
    	    values.put("dialogFlag", "0");
    	// Rows are matched on _ID equal to eventId; when nothing matches, iRow is 0 and the table
    	// is untouched.
    	int iRow = db.update("Event", values, "_ID=" + eventId, null);
    	Logger.warn(" iRow:["+ String.valueOf(eventId) +"] db.update = " + iRow);
    	
    	// The update happens before the dialog is cancelled and notifications are cleared.
    	dialog.cancel();
    	MainService.cancelNotifications();
	}
}
