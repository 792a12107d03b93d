package com.briravik.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.briravik.android.inp.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replaces the SQLite file with the copy bundled in assets on creation or upgrade. The user's fav
 * and rank values are kept across upgrades.
 */
public class PiiDatabaseHelper extends SQLiteOpenHelper {

	/*
	 * Copies the database shipped in the assets folder into place. On an
	 * upgrade the current database is kept as a copy with the "_old" suffix,
	 * the new one is copied from the assets, the fav and rank values of the
	 * "news" table are carried over from the old copy, and the old copy is
	 * deleted afterwards.
	 */

	private static String DB_PATH;
	private static String OLD_DB_PATH;
	private static String DB_NAME;

	/**
	 * Holds the version read inside onUpgrade, before the helper stores the new one. It is used
	 * for logging only.
	 */
	private int version = -1;

	private final Context myContext;

	/**
	 * Set by onCreate or onUpgrade during getWritableDatabase. The copy itself waits until after
	 * that call returns.
	 */
	private boolean createDatabase = false;
	private boolean upgradeDatabase = false;

	public PiiDatabaseHelper(Context context, String dbName, Integer dbVersion) {
		super(context, dbName, null, dbVersion);
		DB_NAME = dbName;
		myContext = context;
		DB_PATH = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
		OLD_DB_PATH = DB_PATH + "_old";
	}

	public void initializeDataBase() {
		// This call triggers onCreate or onUpgrade, which only raise the flags checked below.
		getWritableDatabase();

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		if (createDatabase) {
			Log.d("PiiDatabaseHelper", "Creating database first time");

			try {
				copyDataBase();
			} catch (IOException e) {
				// An IOException is turned into an unchecked Error, so the caller is aborted
				// rather than left with a half-copied file.
				throw new Error("Error copying database");
			}
		} else if (upgradeDatabase) {
			Log.d("PiiDatabaseHelper", "Upgrading database to "
					+ myContext.getResources().getInteger(R.string.databaseVersion));
			try {
				// The current file must be copied aside before copyDataBase overwrites it, or the
				// user's fav and rank values are lost.
				FileHelper.copyFile(DB_PATH, OLD_DB_PATH);
				copyDataBase();

				SQLiteDatabase old_db = SQLiteDatabase.openDatabase(OLD_DB_PATH, null,
						SQLiteDatabase.OPEN_READWRITE);
				SQLiteDatabase new_db = SQLiteDatabase.openDatabase(DB_PATH, null,
						SQLiteDatabase.OPEN_READWRITE);
				// Both files are opened directly, outside the helper, so the carry-over does not
				// trigger the helper callbacks again.
				upgrade(old_db, new_db);
				old_db.close();
				new_db.close();

				// Deleting Old Database
				ShellCommand sh = new ShellCommand();
				sh.sh.run("rm " + OLD_DB_PATH);
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	} // End of initializeDb

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		try {
			// The helper's open handle is closed before its file is overwritten.
			close();
		} catch (RuntimeException rexp) {
			Log.e("PiiDatabaseHelper", "Caught RuntimeException() - Nothing to close");
		}
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(DB_PATH);
		// Transfer bytes from the inputfile to the outputfile
		FileHelper.copyFile(myInput, myOutput);
		// Close db
		getWritableDatabase().close();
	}

	/**
	 * Marks the database to be copied from the assets on first creation.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("PiiDatabaseHelper", "DB to be created freshly...");
		// Only a flag is set here. Copying inside the callback would overwrite a file the helper
		// still holds open.
		createDatabase = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeDatabase = true;
		// Inside onUpgrade this still returns the old version number.
		version = db.getVersion();
		Log.d("PiiDatabaseHelper", "DB to be upgraded...");
		Log.d("PiiDatabaseHelper", "Current version " + version);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	private void upgrade(SQLiteDatabase old_db, SQLiteDatabase new_db) {
		Log.d("PiiDatabaseHelper", " Old: " + version + " New: " + new_db.getVersion());
		
		Cursor cursor = null;
		String sql;
		try {
			// Only rows with a nonzero fav or rank are carried over. Rows whose _id is absent in
			// the new file match no row and change nothing.
			cursor = old_db.query("news", new String[] { "_id", "fav", "rank" },
					"(fav!=0 OR rank!=0)", null, null,
					null, null);
			if (cursor.getCount() == 0)
				return;
			cursor.moveToFirst();
			do {
				sql = "UPDATE news SET fav=" + cursor.getString(1) + ", "
							+ "rank=" + cursor.getString(2)
							+ " WHERE _id=" + cursor.getString(0) + ";";
				
				new_db.execSQL(sql);
			} while (cursor.moveToNext());

		} catch (Exception e) {
			// Errors are only logged, so rows not yet updated keep the values from the asset copy.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
