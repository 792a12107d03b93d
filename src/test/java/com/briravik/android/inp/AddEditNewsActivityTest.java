/*
 * Robolectric tests for adding, editing and deleting papers through the forms, checked by querying
 * the content provider directly. The add test first confirms that an empty name is refused without
 * a new row. It then saves a full form and finds the row in a freshly started titles list. The
 * edit test picks a row in the spinner, changes its link, saves, and then deletes that row.
 */
package com.briravik.android.inp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.briravik.android.provider.DbTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddEditNewsActivityTest {

	/**
	 * Fills the form fields in FIELDS order; when fewer texts are given, the later fields keep
	 * what they hold.
	 */
	static void fill(Activity a, String... texts) {
		for (int i = 0; i < texts.length; i++) {
			((EditText) a.findViewById(AddNewsActivity.FIELDS[i])).setText(texts[i]);
		}
	}

	/** The count of matching rows, then the first one's name, link and region. */
	static String rows(Activity a, String where) {
		Cursor c = a.getContentResolver().query(DbTables.News.CONTENT_URI,
				DbTables.News.PROJECTION, where, null, null);
		String row = String.valueOf(c.getCount());
		if (c.moveToFirst()) {
			row += " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(6);
		}
		c.close();
		return row;
	}

	@Test
	public void addSavesARowTheTitlesListShows() {
		AddNewsActivity a = Robolectric.setupActivity(AddNewsActivity.class);
		fill(a, "", "http://www.deccanherald.com/");
		a.findViewById(R.id.save).performClick();
		assertEquals("Name and link are required", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The provider starts with seven rows, so a refused save leaves the count at 7.
		assertTrue(rows(a, null).startsWith("7 "));

		fill(a, "Deccan Herald", "http://www.deccanherald.com/", "English", "General", "India",
				"South");
		a.findViewById(R.id.save).performClick();
		assertTrue(a.isFinishing());
		assertEquals("1 Deccan Herald http://www.deccanherald.com/ South",
				rows(a, "name='Deccan Herald'"));

		// A new TitlesActivity queries the provider again, so the saved row must reach the list it
		// shows, as its eighth entry at position 7.
		ListView titles = TitlesActivityTest.titles(Robolectric.setupActivity(TitlesActivity.class));
		assertEquals(8, titles.getCount());
		assertEquals("Deccan Herald", TitlesActivityTest.name(titles, 7));
	}

	@Test
	public void editChangesLinkAndDeleteRemovesRow() {
		EditNewsActivity a = Robolectric.setupActivity(EditNewsActivity.class);
		Spinner papers = (Spinner) a.findViewById(R.id.papers);
		assertEquals(7, papers.getCount());
		// Spinner position 3 of the name-sorted rows is the row with _id 2, as the later
		// assertions show. Idling the main looper delivers onItemSelected, which fills the form.
		papers.setSelection(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText link = (EditText) a.findViewById(R.id.link);
		assertEquals("http://www.thehindu.com/", link.getText().toString());
		link.setText("https://www.thehindu.com/");
		a.findViewById(R.id.save).performClick();
		// The save keeps the name and region and changes only the link of row 2.
		assertEquals("1 The Hindu https://www.thehindu.com/ South", rows(a, "_id=2"));

		a = Robolectric.setupActivity(EditNewsActivity.class);
		((Spinner) a.findViewById(R.id.papers)).setSelection(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.delete).performClick();
		assertEquals("0", rows(a, "_id=2"));
		assertTrue(rows(a, null).startsWith("6 "));
	}
}
