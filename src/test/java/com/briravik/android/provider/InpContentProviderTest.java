/*
 * Exercises the news content provider through the application's ContentResolver, then the database
 * helper's upgrade to version 2. Both tests rely on the seeded news table holding seven rows.
 */
package com.briravik.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.briravik.android.utils.PiiDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InpContentProviderTest {
	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	Uri news = DbTables.News.CONTENT_URI;

	/**
	 * Counts news rows matching a raw selection; a null selection counts every row, which is how
	 * the test checks that the table is back to seven rows.
	 */
	int count(String where) {
		Cursor c = resolver.query(news, DbTables.News.PROJECTION, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void queryInsertUpdateDeleteAndType() {
		Cursor c = resolver.query(news, DbTables.News.PROJECTION, "_id=1", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Times of India", c.getString(1));
		assertEquals("http://m.timesofindia.com/", c.getString(2));
		c.close();

		ContentValues values = new ContentValues();
		values.put(DbTables.News.NAME, "Deccan Herald");
		values.put(DbTables.News.LINK, "http://www.deccanherald.com/");
		// The new row is expected to get _id 8, one past the seven seeded rows, and the following
		// update and delete target that id.
		Uri row = resolver.insert(news, values);
		assertEquals("content://com.briravik.android.provider.inp/news/8", row.toString());
		values.put(DbTables.News.REGION, "South");
		assertEquals(1, resolver.update(news, values, "_id=8", null));
		assertEquals(1, count("region='South' AND name='Deccan Herald'"));
		assertEquals(1, resolver.delete(news, "_id=?", new String[] { "8" }));
		assertEquals(7, count(null));

		assertEquals(DbTables.News.CONTENT_TYPE, resolver.getType(news));
		// Both the bare base URI and an unknown path under it must make query throw
		// IllegalArgumentException; fail is reached only when no exception arrives.
		for (Uri unknown : new Uri[] { DbTables.CONTENT_URI, Uri.withAppendedPath(DbTables.CONTENT_URI, "papers") }) {
			try {
				resolver.query(unknown, null, null, null, null);
				fail("no IllegalArgumentException for " + unknown);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void upgradeCopiesAssetAgainKeepingFavAndRank() {
		ContentValues values = new ContentValues();
		values.put(DbTables.News.FAVORITE, 4);
		values.put(DbTables.News.RANK, 2);
		resolver.update(news, values, "_id=5", null);
		values.put(DbTables.News.NAME, "Deccan Herald");
		values.put(DbTables.News.LINK, "http://www.deccanherald.com/");
		// This extra row also carries fav and rank. After the upgrade only row 5 keeps nonzero
		// values and the count is seven again, so the inserted row is gone while fav and rank of
		// an existing id are carried over.
		resolver.insert(news, values);

		new PiiDatabaseHelper(RuntimeEnvironment.getApplication(), "inp.db", 2).initializeDataBase();
		File file = RuntimeEnvironment.getApplication().getDatabasePath("inp.db");
		// No leftover file with the _old suffix may remain once the upgrade finishes.
		assertFalse(new File(file.getPath() + "_old").exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		Cursor c = db.rawQuery("SELECT _id, fav, rank FROM news WHERE fav!=0 OR rank!=0", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("5 4 2", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();
		c = db.rawQuery("SELECT _id FROM news", null);
		assertEquals(7, c.getCount());
		c.close();
		db.close();
	}
}
