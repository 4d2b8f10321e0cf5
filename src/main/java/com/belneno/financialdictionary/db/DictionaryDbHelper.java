/*
 * Builds the SQLite schema for the dictionary from the column names in DictionaryContract and
 * hands it to SQLiteOpenHelper. SQLiteOpenHelper calls onCreate for a new database file, and calls
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Five tables are created:
 * categories, terms, and three tables that point back to terms through a term_id column. Callers
 * get a database through getReadableDatabase and close the helper when they are done with it.
 */
package com.belneno.financialdictionary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DictionaryDbHelper extends SQLiteOpenHelper
{
	// If you change the database schema, you must increment the database version.
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "Dictionary.db";

	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INT";
	private static final String MULTISET_TYPE = " MULTISET";
	private static final String COMMA_SEP = ",";
	/**
	 * The UNIQUE clause with ON CONFLICT REPLACE makes an insert that reuses an existing _id
	 * delete the old row and store the new one instead of failing.
	 */
	private static final String SQL_CREATE_CATEGORIES =
		"CREATE TABLE IF NOT EXISTS " + DictionaryContract.Category.TABLE_NAME + "(" +
			DictionaryContract.Category._ID + " INTEGER PRIMARY KEY, " +
			DictionaryContract.Category.COLUMN_NAME_CATEGORY + TEXT_TYPE +
			",UNIQUE (" + DictionaryContract.Category._ID + ") ON CONFLICT REPLACE)";

	/**
	 * Category membership is kept in the TEXT column categoryID rather than in a link table;
	 * CategoryWordListFragment reads it as ids joined by ", ".
	 */
	private static final String SQL_CREATE_TERMS =
		"CREATE TABLE IF NOT EXISTS " + DictionaryContract.Term.TABLE_NAME + "(" +
			DictionaryContract.Term._ID + " INTEGER PRIMARY KEY, " +
			DictionaryContract.Term.COLUMN_NAME_TERM + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_PARENT_TERM_ID + INTEGER_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_TOTD_DATE + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_PHRASES + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_MEANING + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_UPDATE_ON + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.Term.COLUMN_NAME_CATEGORY_ID + TEXT_TYPE +
			",UNIQUE (" + DictionaryContract.Term._ID + ") ON CONFLICT REPLACE)";

	/**
	 * AUTOINCREMENT keeps row ids from being reused after deletes, unlike the plain INTEGER
	 * PRIMARY KEY of the category and term tables.
	 */
	private static final String SQL_CREATE_FAV =
		"CREATE TABLE IF NOT EXISTS " + DictionaryContract.FavTerms.TABLE_NAME + "(" +
			DictionaryContract.FavTerms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			DictionaryContract.FavTerms.COLUMN_NAME_FAV + TEXT_TYPE + COMMA_SEP +
			DictionaryContract.FavTerms.COLUMN_NAME_TERM_ID + INTEGER_TYPE + ")";

	private static final String SQL_CREATE_TOTD =
		"CREATE TABLE IF NOT EXISTS " + DictionaryContract.TotdTerms.TABLE_NAME + "(" +
				DictionaryContract.TotdTerms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DictionaryContract.TotdTerms.COLUMN_NAME_TOTD + TEXT_TYPE + COMMA_SEP +
				DictionaryContract.TotdTerms.COLUMN_NAME_DATE + TEXT_TYPE + COMMA_SEP +
				DictionaryContract.TotdTerms.COLUMN_NAME_TERM_ID + INTEGER_TYPE + ")";
	private static final String SQL_CREATE_RECENT =
			"CREATE TABLE IF NOT EXISTS " + DictionaryContract.RecentSearch.TABLE_NAME + "(" +
					DictionaryContract.RecentSearch._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					DictionaryContract.RecentSearch.COLUMN_NAME_RS + TEXT_TYPE + COMMA_SEP +
					DictionaryContract.RecentSearch.COLUMN_NAME_TERM_ID + INTEGER_TYPE + ")";

	public DictionaryDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_CATEGORIES);
		db.execSQL(SQL_CREATE_TERMS);
		db.execSQL(SQL_CREATE_FAV);
		db.execSQL(SQL_CREATE_TOTD);
		db.execSQL(SQL_CREATE_RECENT);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every version below 6 is upgraded by dropping all five tables and rebuilding them empty,
		// so favourites, per-day terms and recent searches stored on the device are lost; from
		// version 6 on this method does nothing.
		if(oldVersion < 6)
		{
			db.execSQL("DROP TABLE IF EXISTS " + DictionaryContract.Term.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DictionaryContract.Category.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DictionaryContract.FavTerms.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DictionaryContract.TotdTerms.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DictionaryContract.RecentSearch.TABLE_NAME);
			onCreate(db);
		}
	}
}
