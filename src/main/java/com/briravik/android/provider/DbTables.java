/*
 * Holds the names shared by the content provider and its callers: the provider's root URI and, for
 * the news table, its table and column names, a default column list, its own URI and its MIME
 * types.
 */
package com.briravik.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DbTables {
/*
 * Common values
 */
	public static final Uri CONTENT_URI =
        Uri.parse("content://" + InpContentProvider.AUTHORITY);
	
	public static final class News implements BaseColumns {
		
	/*
	 * Define Columns
	 */
		public static final String TABLE_NAME = "news";
		public static final String NAME       = "name";
		public static final String LINK       = "link";
		public static final String LANGUAGE   = "lang";
		public static final String CATEGORY   = "category";
		public static final String COUNTRY    = "country";
		public static final String REGION     = "region";
		public static final String FAVORITE   = "fav";
		public static final String RANK       = "rank";
		
		/**
		 * Default column list for queries on this table; it holds _ID and seven of the eight named
		 * columns, leaving out RANK.
		 */
		public static final String[] PROJECTION = { _ID, NAME, LINK,
												    LANGUAGE, CATEGORY,
												    COUNTRY, REGION, FAVORITE
												   };
		
 /*
  * Define common values for URIs and types
  */
		public static final Uri CONTENT_URI =
                Uri.parse("content://" + InpContentProvider.AUTHORITY + 
                		  "/" + TABLE_NAME);
		
		/**
		 * MIME type for a set of news rows; InpContentProvider.getType returns it for the news
		 * table URI.
		 */
		public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.inp.news";
		
		public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.inp.news";
				
	}

}
