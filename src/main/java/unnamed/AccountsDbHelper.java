/*
 * Keeps one process-wide SQLite helper for a database holding an accounts table, and hands out a
 * single cached writable connection. getInstance must run before getDatabase; otherwise
 * getDatabase returns null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AccountsDbHelper extends SQLiteOpenHelper {

	private SQLiteDatabase writableDb;
	public static AccountsDbHelper instance;
	public SQLiteDatabase database;

	private AccountsDbHelper(Context context) {
		super(context, "accounts.db", null, 1);
	}

	/**
	 * Opens the writable database on the first call, turns off its locking, and reuses that same
	 * connection on later calls.
	 */
	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase database = null;

		if (null != instance) {
			if (null == instance.writableDb) {
				instance.writableDb = instance.getWritableDatabase();
				instance.writableDb.setLockingEnabled(false);
			}
			database = instance.writableDb;
		}

		return database;
	}

	public static synchronized AccountsDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new AccountsDbHelper(context);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// ON CONFLICT REPLACE means that inserting an existing login deletes the old row and
		// stores the new one.
		db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY,login TEXT UNIQUE ON CONFLICT REPLACE,oauth_token TEXT,last_time_logged_in INTEGER DEFAULT 0);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

}
