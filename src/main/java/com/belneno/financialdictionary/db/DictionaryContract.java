package com.belneno.financialdictionary.db;

import android.provider.BaseColumns;

/**
 * Table and column names shared by DictionaryDbHelper's CREATE statements and the fragments'
 * queries. Each nested class also inherits _ID ("_id") from BaseColumns, which the fragments read
 * by that literal name.
 */
public class DictionaryContract
{
	// To prevent someone from accidentally instantiating the contract class,
	// make the constructor private.
	private DictionaryContract() {}
	
	/* Inner class that defines the table contents */
	public static class Category implements BaseColumns
	{
		public static final String TABLE_NAME = "TBCategory";
		public static final String COLUMN_NAME_CATEGORY = "category";
		public static final String FOREIGN_KEY = "cat_term_id";
	}

	/* Inner class that defines the table contents */
	public static class Term implements BaseColumns
	{
		public static final String TABLE_NAME = "TBTerm";
		public static final String COLUMN_NAME_TERM = "term";
		public static final String COLUMN_NAME_PARENT_TERM_ID = "parent_term_id";
		public static final String COLUMN_NAME_TOTD_DATE = "totd_date";
		public static final String COLUMN_NAME_PHRASES = "phrases";
		public static final String COLUMN_NAME_MEANING = "meaning";
		public static final String COLUMN_NAME_UPDATE_ON = "update_on";
		/**
		 * Stored as TEXT holding a ", "-separated list of category ids, e.g. "3, 12".
		 * CategoryWordListFragment splits on exactly that separator.
		 */
		public static final String COLUMN_NAME_CATEGORY_ID = "categoryID";
		public static final String FOREIGN_KEY = "cat_term_id";
	}

	/* Inner class that defines the table contents */
	public static class FavTerms implements BaseColumns
	{
		public static final String TABLE_NAME = "TBFavs";
		public static final String COLUMN_NAME_FAV = "fav";
		public static final String COLUMN_NAME_TERM_ID = "term_id";
		
	}
	
	
	/* Inner class that defines the table contents */
	public static class TotdTerms implements BaseColumns
	{
		public static final String TABLE_NAME = "TBTotd";
		public static final String COLUMN_NAME_TOTD = "totd";
		public static final String COLUMN_NAME_DATE = "idate";
		public static final String COLUMN_NAME_TERM_ID = "term_id";
		
	}

	/* Inner class that defines the table contents */
	public static class RecentSearch implements BaseColumns
	{
		public static final String TABLE_NAME = "TBRecentSearch";
		/**
		 * Same column name as Term.COLUMN_NAME_TERM, but in its own table.
		 */
		public static final String COLUMN_NAME_RS = "term";
		public static final String COLUMN_NAME_TERM_ID = "term_id";
		
	}
}
