/*
 * Exposes the "device_id" SQLite table as a content provider, with the same synchronized delete,
 * insert, query and update flow as the accounts provider. Unlike that provider, it owns its URI
 * routing: getUriMatcher builds the matcher on first use and registers the "device_id" path as
 * code 0, and each of the four data methods goes through it. onCreate prepares the shared database
 * helper, and the data methods then get the database from that helper. An unmatched URI makes
 * delete return 0 and insert return the URI unchanged, while query and update throw.
 */
package ru.yandex.device.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ru.yandex.core.LibraryNameProvider;

import unnamed.DeviceIdDbHelper;

public final class DeviceIdProvider extends ContentProvider {
    private Context context;

    /**
     * Lazily filled routing state; both fields stay null until getUriMatcher first runs.
     */
    private static String authority = null;
    private static UriMatcher uriMatcher = null;

    private static UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            if (authority == null) {
                // the authority suffix is always null here
                authority = "ru.yandex.device.id." + (String) null;
            }
            // Java string concatenation renders the null as the text "null", so the registered
            // authority is "ru.yandex.device.id.null" and only URIs under it match code 0.
            uriMatcher.addURI(authority, "device_id", 0);
        }
        return uriMatcher;
    }

    /**
     * Static slot written by setNameProvider; CoreApplication.init is the caller in this code.
     */
    private static LibraryNameProvider nameProvider;
    public static void setNameProvider(LibraryNameProvider nameProvider) {
        DeviceIdProvider.nameProvider = nameProvider;
    }

    @Override
    public synchronized boolean onCreate() {
        context = getContext();
        // Creates the shared helper that getDatabase and the static instance field later expose.
        DeviceIdDbHelper.getInstance(context);
        return true;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        int rowsDeleted;
        // Unmatched URIs report 0 deleted rows instead of throwing.
        switch (getUriMatcher().match(uri)) {
            case 0:
                rowsDeleted = DeviceIdDbHelper.getDatabase().delete("device_id", where, whereArgs);
                break;
            default:
                rowsDeleted = 0;
                break;
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("getType: Not supported yet - " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // A null values argument becomes an empty set; with "_id" passed as the null-column hack,
        // SQLite can still insert a row whose other columns take their defaults.
        ContentValues valuesCopy = values != null ? new ContentValues(values) : new ContentValues();
        long rowId;
        switch (getUriMatcher().match(uri)) {
            case 0:
                rowId = DeviceIdDbHelper.getDatabase().insert("device_id", "_id", valuesCopy);
                break;
            default:
                rowId = 0;
                break;
        }
        // Only a positive row id is appended: row 3 yields .../device_id/3, while a failed insert
        // (-1) or the unmatched branch (0) returns the request URI.
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
        return uri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase database = null;
        switch (getUriMatcher().match(uri)) {
            case 0:
                // lazily opens the shared readable database
                if (DeviceIdDbHelper.instance != null) {
                    if (DeviceIdDbHelper.instance.database == null) {
                        DeviceIdDbHelper.instance.database = DeviceIdDbHelper.instance.getReadableDatabase();
                        // Internal locking is turned off on this cached handle, and later queries
                        // reuse the same handle without reopening it.
                        DeviceIdDbHelper.instance.database.setLockingEnabled(false);
                    }
                    database = DeviceIdDbHelper.instance.database;
                }
                cursor = database.query("device_id", projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            default:
                // Unsupported URIs are an error here, not an empty cursor.
                throw new UnsupportedOperationException("query: Not supported yet - " + uri);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int rowsUpdated;
        switch (getUriMatcher().match(uri)) {
            case 0:
                // Returns the number of rows that the where clause matched and updated.
                rowsUpdated = DeviceIdDbHelper.getDatabase().update("device_id", values, where, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("update: Not supported yet - " + uri);
        }
        return rowsUpdated;
    }

}
