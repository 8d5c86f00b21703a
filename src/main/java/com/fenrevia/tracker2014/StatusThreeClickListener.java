/*
 * Dialog button handler that marks one Event row with status "3" and dialogFlag "0", logs the
 * updated row count, then cancels the dialog and clears notifications.
 */
package com.fenrevia.tracker2014;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.fenrevia.service.MainService;

final class StatusThreeClickListener implements DialogInterface.OnClickListener {
	private final int eventId;
	StatusThreeClickListener(int eventId){
		this.eventId = eventId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		SQLiteDatabase db = MainService.database.getWritableDatabase();
		ContentValues values = new ContentValues();
	    	values.put("status", "3");
    	    values.put("dialogFlag", "0");
    	// Matches rows whose _ID equals eventId; when no row matches, update returns 0 and nothing
    	// changes.
    	int iRow = db.update("Event", values, "_ID=" + eventId, null);
    	Logger.warn(" iRow:["+ String.valueOf(eventId) +"] db.update = " + iRow);
    	
    	// The row is written before the dialog closes and notifications are cleared.
    	dialog.cancel();
    	MainService.cancelNotifications();
	}
}
