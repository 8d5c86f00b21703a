/*
 * Follows the same single-helper pattern as the accounts helper, for a database holding one
 * device_id table. getInstance creates the helper once under a class lock. getDatabase lazily
 * opens one writable connection, disables locking on it and caches it, and returns null before
 * getInstance has run.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DeviceIdDbHelper extends SQLiteOpenHelper {

	private SQLiteDatabase writableDb;
	public static DeviceIdDbHelper instance;
	public SQLiteDatabase database;

	private DeviceIdDbHelper(Context context) {
		super(context, "device_id.db", null, 1);
	}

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

	public static DeviceIdDbHelper getInstance(Context context) {
		synchronized (DeviceIdDbHelper.class) {
			if (null == instance) {
				instance = new DeviceIdDbHelper(context);
			}
			return instance;
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// device_id is UNIQUE without a conflict clause, so inserting a value that is already
		// stored fails instead of replacing the row.
		db.execSQL("CREATE TABLE device_id (_id INTEGER PRIMARY KEY,device_id TEXT UNIQUE);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

}
