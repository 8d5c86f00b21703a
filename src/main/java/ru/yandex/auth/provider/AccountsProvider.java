/*
 * Exposes the "accounts" SQLite table to other apps as a content provider with delete, insert,
 * query and update. Each of these four methods routes its URI through the static uriMatcher, and
 * only match code 0 reaches the table. The matcher, authority and base URI are static fields
 * filled in from outside, so they must be set before the first data call; onCreate only prepares
 * the database helper. The four data methods are synchronized on the provider instance, so calls
 * from different binder threads run one at a time, and getType always throws.
 */
package ru.yandex.auth.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ru.yandex.core.LibraryNameProvider;

import unnamed.AccountsDbHelper;

public final class AccountsProvider extends ContentProvider {
    private Context context;

    /**
     * Static routing state, written by CoreApplication.init, where uriMatcher maps the "accounts"
     * path under authority to code 0.
     */
    public static String authority;
    public static String baseUri;
    public static UriMatcher uriMatcher;

    public static LibraryNameProvider libraryNameProvider;

    @Override
    public synchronized boolean onCreate() {
        context = getContext();
        // Creates the shared helper up front; the data methods later reach the database through
        // the helper's static accessors, not through this provider.
        AccountsDbHelper.getInstance(context);
        return true;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        int rowsDeleted;
        // Unmatched URIs delete nothing and report 0 rather than throwing, unlike query and
        // update.
        switch (uriMatcher.match(uri)) {
            case 0:
                rowsDeleted = AccountsDbHelper.getDatabase().delete("accounts", where, whereArgs);
                break;
            default:
                rowsDeleted = 0;
                break;
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported yet gt - " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // A null values argument becomes an empty set; with "_id" passed as the null-column hack,
        // SQLite can still insert a row whose other columns take their defaults.
        ContentValues valuesCopy = values != null ? new ContentValues(values) : new ContentValues();
        long rowId;
        switch (uriMatcher.match(uri)) {
            case 0:
                rowId = AccountsDbHelper.getDatabase().insert("accounts", "_id", valuesCopy);
                break;
            default:
                rowId = 0;
                break;
        }
        // SQLiteDatabase.insert returns -1 on failure and the unmatched branch yields 0, so only a
        // real row id is appended: row 7 gives .../accounts/7, and anything else returns the
        // request URI unchanged.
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
        switch (uriMatcher.match(uri)) {
            case 0:
                // lazily opens the shared readable database
                if (AccountsDbHelper.instance != null) {
                    if (AccountsDbHelper.instance.database == null) {
                        AccountsDbHelper.instance.database = AccountsDbHelper.instance.getReadableDatabase();
                        // Locking inside SQLiteDatabase is switched off for this cached handle,
                        // which every later query reuses instead of reopening.
                        AccountsDbHelper.instance.database.setLockingEnabled(false);
                    }
                    database = AccountsDbHelper.instance.database;
                }
                cursor = database.query("accounts", projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("q Not supported yet - " + uri);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int rowsUpdated;
        switch (uriMatcher.match(uri)) {
            case 0:
                rowsUpdated = AccountsDbHelper.getDatabase().update("accounts", values, where, whereArgs);
                break;
            default:
                // Unlike delete and insert, an unmatched URI is an error here.
                throw new UnsupportedOperationException("Not supported yet - " + uri);
        }
        return rowsUpdated;
    }

}
