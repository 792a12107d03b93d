/*
 * Serves the news table of a local SQLite database to other components through a content provider.
 * onCreate builds the helper, initializes the database and keeps one writable handle that every
 * data method uses, so it must succeed before any of them can work. Each data method maps its URI
 * to a table name through the shared UriMatcher and runs the matching SQLite call. Insert, update
 * and delete then signal a change on the content resolver, so cursors registered by query can
 * refresh.
 */
package com.briravik.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.briravik.android.inp.R;
import com.briravik.android.utils.PiiDatabaseHelper;

public class InpContentProvider extends ContentProvider {
	public static final String AUTHORITY =
			       "com.briravik.android.provider.inp";
	
    private static final int NEWS = 1;
    
    private static final String TAG = "InpContentProvider";
    
    private static final String DB_NAME = "inp.db";
    private PiiDatabaseHelper openHelper;
    private SQLiteDatabase db;
    
    private static final UriMatcher sUriMatcher = 
    										new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only the bare news table URI matches NEWS. Any other URI, including one with a row id
        // appended, makes getTableName and getType throw IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, DbTables.News.TABLE_NAME, NEWS);
    }

	
    @Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(getTableName(uri), selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}

   @Override
	public String getType(Uri uri) {
       switch (sUriMatcher.match(uri)) {
       case NEWS:
           return DbTables.News.CONTENT_TYPE;
       default:
           throw new IllegalArgumentException("Unknown URI " + uri);
       }
	}

	private String getTableName(Uri uri) {
	    switch (sUriMatcher.match(uri)) {
	      case NEWS:
	        return DbTables.News.TABLE_NAME;
	      default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate():" + getContext().getResources().getInteger(R.string.databaseVersion));
		boolean ret = true;
		try {
			openHelper = new PiiDatabaseHelper(getContext(), DB_NAME,
					getContext().getResources().getInteger(
							R.string.databaseVersion));
			openHelper.initializeDataBase();
			db = openHelper.getWritableDatabase();
		} catch (SQLiteException sqle) {
			Log.e(TAG, "Exception in opening Database " + sqle.getMessage());
			sqle.getStackTrace();
			// When opening fails, onCreate reports false and db stays null.
			ret = false;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        Uri contentUri = Uri.withAppendedPath(DbTables.CONTENT_URI, table);
		long rowID = db.insert(table, "", values);
	
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive id ends in
		// SQLException.
		if (rowID > 0) {
		  Uri _uri = ContentUris.withAppendedId(contentUri, rowID);
		  getContext().getContentResolver().notifyChange(_uri, null);
		  return _uri;
		}
	
		throw new SQLException("Failed to insert row into " + uri);
	}

	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName(uri));
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, 
							sortOrder);
		// Registering the request URI lets the change notices sent for that URI by update and
		// delete reach this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

    @Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = db.update(getTableName(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}
}
