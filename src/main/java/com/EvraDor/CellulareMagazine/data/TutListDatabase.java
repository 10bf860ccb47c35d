/*
 * Defines the single SQLite table that holds entries from every feed, along with the column names
 * and numeric service ids shared by the parsers, the provider and the downloader service. The
 * helper creates the table on first open. On any version change it drops the table and recreates
 * it, discarding all stored rows.
 */
package com.EvraDor.CellulareMagazine.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class TutListDatabase extends SQLiteOpenHelper {
	/* Utilità */
	private static final String DEBUG_TAG = "TutListDatabase";

	/* Versione database attuale */
	private static final int DB_VERSION = 2;
	
	/* Nome database */
	private static final String DB_NAME = "tutorial_data";

	/* Nome tabella */
	public static final String TABLE_TUTORIALS = "tutorials";

	/* Nomi delle colonne contenute */
	public static final String ID = BaseColumns._ID;
	public static final String COL_TITLE = "title";
	public static final String COL_DATE = "date";
	public static final String COL_TEXT = "text";
	public static final String COL_CATEGORY = "category";
	/**
	 * Declared text. With SQLite text affinity, the integer id put by the news parser is stored as
	 * text, and a comparison such as service = 0 converts the literal to text. So ids put as ints
	 * and ids put with String.valueOf match alike.
	 */
	public static final String COL_SERVICE = "service";
	public static final String COL_IMG_ADDR = "image_url";
	/**
	 * UNIQUE: SQLite rejects a second row with the same url, so repeated downloads of one feed
	 * cannot store an entry twice.
	 */
	public static final String COL_URL = "url";
	
	/* ID servizio */
	public static final int CELLULARE_MAGAZINE = 0;
	public static final int BLOG_DROID = 1;
	public static final int LA_MIA_SIM = 2;
	public static final int YOUTUBE = 3;
	public static final int GALLERY = 4;
	public static final int SCHEDE = 5;
	public static final int MARCHE = 6;

	/* Schema della base di dati aggiornato */
	private static final String DB_SCHEMA = "CREATE TABLE " + TABLE_TUTORIALS + " (" +
			ID + " integer PRIMARY KEY AUTOINCREMENT, " +
			COL_TITLE + " text NOT NULL, " +
			COL_DATE + " INTEGER NOT NULL DEFAULT (strftime('%s','now')), " +
			COL_TEXT + " text NOT NULL, " +
			COL_CATEGORY + " text NOT NULL, " +
			COL_IMG_ADDR + " text NOT NULL, " +
			COL_SERVICE + " text NOT NULL, " +
			COL_URL + " text UNIQUE NOT NULL);";
	
	/* Schema di creazione tabella */
	private static final String CREATE_TABLE_TUTORIALS = "CREATE TABLE " + TABLE_TUTORIALS + " (" +
			ID + " integer PRIMARY KEY AUTOINCREMENT, " +
			COL_TITLE + " text NOT NULL, " +
			COL_DATE + " INTEGER NOT NULL DEFAULT (strftime('%s','now')), " +
			COL_TEXT + " text NOT NULL, " +
			COL_CATEGORY + " text NOT NULL, " +
			COL_IMG_ADDR + " text NOT NULL, " +
			COL_SERVICE + " text NOT NULL, " +
			COL_URL + " text UNIQUE NOT NULL);";
	
	/* Costruttore */
	public TutListDatabase(Context context) {
		// Raising DB_VERSION makes the next open call onUpgrade, which wipes the table.
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/* Creazione database */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_TUTORIALS);
	}

	/* Aggiornamento database */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
		Log.w(DEBUG_TAG, "Upgrading database. Existing contents will be lost. ["
				+ oldVersion + "]->[" + newVersion + "]");
		
		// Drop old table
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TUTORIALS);
		
		// Create a new one
		onCreate(db);
	}
}
