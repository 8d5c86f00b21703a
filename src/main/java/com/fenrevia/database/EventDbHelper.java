/*
 * Creates the SQLite database demo.db at version 1. It has a single Event table keyed by an
 * autoincrement id, holding an IMEI, start and end times that default to local now, and type,
 * status and dialog flag text, all required.
 */
package com.fenrevia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventDbHelper extends SQLiteOpenHelper {
	public EventDbHelper(Context context) {
		super(context, "demo.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Event "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT \t\t\t\t   NOT NULL,"
				+ "Imei varchar(15)\t      \t\t\t\t\t\t\t\t   NOT NULL,"
				+ "sGpsTime DATETIME   DEFAULT (datetime('now','localtime'))   NOT NULL,"
				+ "eGpsTime DATETIME   DEFAULT (datetime('now','localtime'))   NOT NULL,"
				+ "type varchar(20)\t\t\t\t\t\t\t               NOT NULL,"
				+ "status varchar(20)\t\t\t\t\t\t\t\t\t\t   NOT NULL,"
				+ "dialogFlag varchar(20)\t\t\t\t\t\t\t\t\t       NOT NULL );");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and all its rows, then makes it again with the same
		// schema. onUpgrade runs only when the version given to the constructor is above the
		// stored one.
		db.execSQL("DROP TABLE IF EXISTS Event");
		db.execSQL("CREATE TABLE Event "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT \t\t\t\t   NOT NULL,"
				+ "Imei varchar(15)\t      \t\t\t\t\t\t\t\t   NOT NULL,"
				+ "sGpsTime DATETIME   DEFAULT (datetime('now','localtime'))   NOT NULL,"
				+ "eGpsTime DATETIME   DEFAULT (datetime('now','localtime'))   NOT NULL,"
				+ "type varchar(20)\t\t\t\t\t\t\t               NOT NULL,"
				+ "status varchar(20)\t\t\t\t\t\t\t\t\t\t   NOT NULL,"
				+ "dialogFlag varchar(20)\t\t\t\t\t\t\t\t\t       NOT NULL );");
	}
}
