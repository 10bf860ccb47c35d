/*
 * Maps content URIs onto one SQLite table. For queries, the matcher tells a whole-table URI from a
 * row URI. Writes go to the writable database, and a notification is sent only when a write
 * changed something.
 */
package com.EvraDor.CellulareMagazine.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Gives access to the single table of TutListDatabase. Appending a row id to CONTENT_URI selects
 * that row alone. Every change is notified on CONTENT_URI, so the open lists reload.
 */
public class TutListProvider extends ContentProvider {

	public static final String AUTHORITY = "com.EvraDor.CellulareMagazine.data.TutListProvider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ TutListDatabase.TABLE_TUTORIALS);

	private static final int TUTORIALS = 1;
	private static final int TUTORIAL_ID = 2;

	/**
	 * A URI with a number after the table name matches TUTORIAL_ID; query reads every other URI,
	 * NO_MATCH included, as the whole table.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, TutListDatabase.TABLE_TUTORIALS, TUTORIALS);
		sURIMatcher.addURI(AUTHORITY, TutListDatabase.TABLE_TUTORIALS + "/#", TUTORIAL_ID);
	}

	private TutListDatabase mDB;

	@Override
	public boolean onCreate() {
		mDB = new TutListDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (sURIMatcher.match(uri) == TUTORIAL_ID) {
			// The row id is ANDed onto any caller selection: for <table>/5 with selection "service
			// = 0" the query runs "(service = 0) AND (ID column = ?)", with the caller's args
			// followed by "5".
			selection = DatabaseUtils.concatenateWhere(selection, TutListDatabase.ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		Cursor cursor = mDB.getReadableDatabase().query(TutListDatabase.TABLE_TUTORIALS,
				projection, selection, selectionArgs, null, null, sortOrder);
		// Cursors watch the base URI, not the row URI, so a change notified by insert, update or
		// delete reloads all of them.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	/**
	 * Returns null when nothing was inserted, as when the row's url is already stored.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_IGNORE makes a constraint clash skip the row and return -1 instead of throwing.
		long id = mDB.getWritableDatabase().insertWithOnConflict(TutListDatabase.TABLE_TUTORIALS,
				null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDB.getWritableDatabase().update(TutListDatabase.TABLE_TUTORIALS, values,
				selection, selectionArgs);
		// No notification when nothing matched, so an empty update or delete makes no list
		// requery.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDB.getWritableDatabase().delete(TutListDatabase.TABLE_TUTORIALS, selection,
				selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
