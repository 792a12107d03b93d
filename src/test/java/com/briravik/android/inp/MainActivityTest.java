/*
 * Robolectric tests for MainActivity. They cover the navigation drawer's item list, its toggle
 * from the home button and what its item clicks do, the intent each main menu item starts, and the
 * search dialog narrowing the titles list. The settle and search helpers drive the main looper so
 * drawer animations and dialog clicks finish before the assertions.
 */
package com.briravik.android.inp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Drawer animations run on the main looper. Idling for a second and then calling computeScroll
	 * lets the slide finish, so isDrawerOpen reports the end state.
	 */
	static void settle(DrawerLayout drawer) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerListsItemsTogglesAndRunsClicks() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		ListView items = (ListView) a.findViewById(R.id.left_drawer);
		// Expected drawer titles in order, the app's full name first.
		String[] names = { a.getAppFullName(), "News", "Add News", "Edit News", "Settings",
				"About", "Revision" };
		assertEquals(names.length, items.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((MainActivity.Item) items.getItemAtPosition(i)).getTitle());
		}
		assertEquals(a.getAppFullName(), a.getSupportActionBar().getTitle());

		// Clicking home twice opens and then closes the drawer.
		shadowOf(a).clickMenuItem(android.R.id.home);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(items));
		shadowOf(a).clickMenuItem(android.R.id.home);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(items));

		drawer.openDrawer(items, false);
		// Position 2 is Add News. On this install it answers with a License Error dialog, yet the
		// drawer still closes and the action bar takes the item's title.
		items.performItemClick(items, 2, 2);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(items));
		assertEquals("License Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Add News", a.getSupportActionBar().getTitle());

		// Positions 5 and 6, About and Revision, each show a bundled asset page in a dialog's web
		// view.
		items.performItemClick(items, 5, 5);
		assertEquals("file:///android_asset/about.html", TitlesActivityTest.dialogUrl());
		items.performItemClick(items, 6, 6);
		assertEquals("file:///android_asset/change_log.html", TitlesActivityTest.dialogUrl());
	}

	@Test
	public void mainMenuStartsEachHelper() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		shadowOf(a).clickMenuItem(R.id.rate_app);
		assertEquals("market://details?id=com.briravik.android.inp",
				shadowOf(a).getNextStartedActivity().getDataString());

		shadowOf(a).clickMenuItem(R.id.share_app);
		// Share and feedback start a chooser, so the real intent is the EXTRA_INTENT inside it.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(a.getAppShortName()));

		shadowOf(a).clickMenuItem(R.id.more_apps);
		assertEquals("market://search?q=pub:briravik",
				shadowOf(a).getNextStartedActivity().getDataString());

		shadowOf(a).clickMenuItem(R.id.feedback);
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(a.getAppFullName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(a).clickMenuItem(R.id.exit);
		assertTrue(a.isFinishing());
	}

	/**
	 * Opens the search dialog from the menu, types into its EditText, presses the positive button
	 * and idles so the list queries again.
	 */
	static void search(MainActivity a, String text) {
		shadowOf(a).clickMenuItem(R.id.menu_search);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchNarrowsTheTitles() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		ListView titles = TitlesActivityTest.titles(a);
		search(a, "hindu");
		assertEquals(2, titles.getCount());
		assertEquals("The Hindu", TitlesActivityTest.name(titles, 0));
		assertEquals("Hindustan Times", TitlesActivityTest.name(titles, 1));
		// Searching an empty text brings back all seven rows.
		search(a, "");
		assertEquals(7, titles.getCount());
	}
}
