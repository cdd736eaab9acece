/*
 * Stand-in for the device's calendar provider, a host app that Robolectric lacks: a ContentProvider
 * for the authority com.android.calendar whose events table, with the columns that the app's
 * Utility names, is kept in SQLite. Tests register it where they need it.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
    private static final String EVENTS = "events";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, "
                        + "title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventLocation TEXT, "
                        + "eventTimezone TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * events/ID selects that one row; events selects what the caller's selection does.
     */
    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String[] rowId(Uri uri) {
        return new String[]{uri.getLastPathSegment()};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isRow(uri)) {
            return helper.getReadableDatabase().query(EVENTS, projection, "_id = ?", rowId(uri), null, null, sortOrder);
        }
        return helper.getReadableDatabase().query(EVENTS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = helper.getWritableDatabase().insert(EVENTS, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return helper.getWritableDatabase().update(EVENTS, values, "_id = ?", rowId(uri));
        }
        return helper.getWritableDatabase().update(EVENTS, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return helper.getWritableDatabase().delete(EVENTS, "_id = ?", rowId(uri));
        }
        return helper.getWritableDatabase().delete(EVENTS, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
