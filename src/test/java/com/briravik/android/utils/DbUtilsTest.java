/*
 * Tests database file utilities against a small wallet database built before each test in the
 * app's private backup directory. The database has a cards table with one row whose secret is
 * encrypted with oldpass1. DbUtils is checked for plain and encrypted copies, the minimum password
 * length and re-encrypting chosen columns under a new password. The last test covers SQL file
 * parsing, one-shot file writing, schema checks and the static dialog helpers.
 */
package com.briravik.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
	Context context = RuntimeEnvironment.getApplication();
	File dir;
	File db;

	@Before
	public void makeDb() throws Exception {
		dir = context.getDir("backup", 0);
		db = new File(dir, "wallet.db");
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		sql.execSQL("CREATE TABLE cards (_id INTEGER PRIMARY KEY, name TEXT, secret TEXT)");
		sql.execSQL("INSERT INTO cards VALUES (1, 'bank', ?)",
				new Object[] { SimpleCrypto.encrypt("oldpass1", "1234-5678") });
		sql.close();
	}

	byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void copyEncryptAndDecrypt() throws Exception {
		DbUtils utils = new DbUtils(context, db, "oldpass1");
		// The target sits in a copy subdirectory that makeDb never creates, and the copied bytes
		// must match the source exactly.
		File copy = new File(dir, "copy/wallet.db");
		utils.copyDbFile(copy);
		assertArrayEquals(bytes(db), bytes(copy));

		File enc = new File(dir, "wallet.enc");
		// With encryption on, the file must differ from the source, decrypting with the same
		// password must restore the exact bytes, and a wrong password must throw.
		utils.copyDbFile(enc, "oldpass1", null, true);
		assertFalse(java.util.Arrays.equals(bytes(db), bytes(enc)));
		assertArrayEquals(bytes(db), bytes(DbUtils.decryptDbFile(enc, "oldpass1")));
		try {
			DbUtils.decryptDbFile(enc, "wrongpass");
			fail("decrypted with a wrong password");
		} catch (Exception expected) {
		}
	}

	@Test
	public void passwordShorterThanSixIsRefused() throws Exception {
		try {
			new DbUtils(context, db, "oldpass1").copyDbFile(new File(dir, "x.enc"), "short", null, true);
			fail("5 characters accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("less than 6 characters"));
		}
	}

	@Test
	public void changePasswordReencryptsColumns() throws Exception {
		DbExpImpHelper cards = new DbExpImpHelper();
		cards.table = "cards";
		cards.columns = new String[] { "_id", "name", "secret" };
		// Indices 0 and 1 point into columns, so _id and name are left as they are and only secret
		// ends up encrypted with newpass1. The final false keeps the copy an ordinary SQLite file
		// that opens directly.
		cards.excludeColumns = new int[] { 0, 1 };
		File copy = new File(dir, "wallet.copy");
		new DbUtils(context, db, "oldpass1").copyDbFile(copy, "newpass1",
				new DbExpImpHelper[] { cards }, false);

		SQLiteDatabase sql = SQLiteDatabase.openDatabase(copy.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = sql.rawQuery("SELECT _id, name, secret FROM cards", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("1 bank", c.getInt(0) + " " + c.getString(1));
		assertEquals("1234-5678", SimpleCrypto.decrypt("newpass1", c.getString(2)));
		c.close();
		sql.close();
	}

	@Test
	public void helpers() throws Exception {
		File sql = new File(dir, "schema.sql");
		FileWriter w = new FileWriter(sql);
		// The input mixes a line comment, a multi-line block comment, a braced block and a
		// statement split over two lines. parseSqlFile must drop all three kinds of comment, join
		// the split statement with one space and strip the semicolons.
		w.write("-- tables\n/* first\n   part */\nCREATE TABLE a (x);\n\n"
				+ "INSERT INTO a\n VALUES (1);\n{ block\n}\nINSERT INTO a VALUES (2);\n");
		w.close();
		assertArrayEquals(new String[] { "CREATE TABLE a (x)", "INSERT INTO a VALUES (1)",
				"INSERT INTO a VALUES (2)" }, FileHelper.parseSqlFile(sql.getPath()));

		String out = new File(dir, "out.txt").getPath();
		assertTrue(FileHelper.writeFile(new String[] { "a", "b" }, out));
		// A second write to an existing file reports false and leaves its content untouched, so
		// the file still reads ab.
		assertFalse(FileHelper.writeFile(new String[] { "c" }, out));
		assertEquals("ab", new String(bytes(new File(out))));

		PiUtils.checkIsValidDbFile(db, "cards", new String[] { "name", "secret" });
		try {
			PiUtils.checkIsValidDbFile(db, "cards", new String[] { "name", "pin" });
			fail("missing column accepted");
		} catch (IllegalArgumentException expected) {
		}

		PiiDialogs.showAlertDialog(context, 0, "About", "text");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// dismissDialog takes no argument, yet it must close the dialog that was just shown.
		PiiDialogs.dismissDialog();
		assertFalse(shown.isShowing());
	}
}
