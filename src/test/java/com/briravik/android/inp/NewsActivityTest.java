/*
 * Robolectric tests for NewsActivity, started with the rowid, url and name extras of row 2. They
 * check the page loaded into the details web view, link handling and back navigation, and that the
 * screen closes at once in landscape. They also check the pop-out and share intents, and that the
 * fav rating dialog writes to the provider and switches the menu's star icon.
 */
package com.briravik.android.inp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.briravik.android.provider.DbTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	static NewsActivity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("rowid", 2).putExtra("url", "http://www.thehindu.com/")
				.putExtra("name", "The Hindu");
		return Robolectric.buildActivity(NewsActivity.class, i).setup().get();
	}

	static WebView web(NewsActivity a) {
		return (WebView) a.findViewById(R.id.details);
	}

	@Test
	public void articleLoadsKeepsLinksAndStepsBack() {
		NewsActivity a = start();
		WebView web = web(a);
		assertEquals("The Hindu", a.getSupportActionBar().getTitle());
		// The loaded address is the paper's url with ?json appended.
		assertEquals("http://www.thehindu.com/?json", shadowOf(web).getLastLoadedUrl());

		// The client returns true and loads the link itself, so followed links stay in this web
		// view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.thehindu.com/news/"));
		assertEquals("http://www.thehindu.com/news/", shadowOf(web).getLastLoadedUrl());

		// Back steps the web view back while it can go back, and finishes the activity once it
		// can't.
		shadowOf(web).setCanGoBack(true);
		back(a);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web).setCanGoBack(false);
		back(a);
		assertTrue(a.isFinishing());
	}

	static void back(NewsActivity a) {
		// Back is sent as a down and an up key event, and the looper is then idled so any
		// resulting finish is processed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void landscapeClosesAtOnce() {
		// In landscape the activity finishes during setup.
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(start().isFinishing());
	}

	@Test
	public void popOutAndShareTheShownPage() {
		NewsActivity a = start();
		shadowOf(a).clickMenuItem(R.id.popout);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.thehindu.com/?json", view.getDataString());

		shadowOf(a).clickMenuItem(R.id.share_article);
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.thehindu.com/?json"));
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog rate(NewsActivity a) {
		shadowOf(a).clickMenuItem(R.id.favourite);
		shadowOf(Looper.getMainLooper()).idle();
		// The favourite menu item opens the rating dialog; idling lets the dialog show before it
		// is fetched.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static int fav(NewsActivity a) {
		Cursor c = a.getContentResolver().query(DbTables.News.CONTENT_URI,
				new String[] { DbTables.News.FAVORITE }, "_id=2", null, null);
		c.moveToFirst();
		int fav = c.getInt(0);
		c.close();
		return fav;
	}

	/**
	 * Reads the star's resource id from the icon of the fragment's favorite menu item.
	 */
	static int starIcon(NewsActivity a) {
		return shadowOf(((NewsActivity.NewsFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.details)).favorite.getIcon()).getCreatedFromResId();
	}

	@Test
	public void favouriteSavesRatingAndSetsStar() {
		NewsActivity a = start();
		AlertDialog d = rate(a);
		((RatingBar) d.findViewById(R.id.ratingBar)).setRating(3);
		click(d, AlertDialog.BUTTON_POSITIVE);
		// A saved rating raises no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(3, fav(a));
		assertEquals(android.R.drawable.star_on, starIcon(a));

		d = rate(a);
		// The dialog opens with the stored rating of 3.
		assertEquals(3, ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0);
		((RatingBar) d.findViewById(R.id.ratingBar)).setRating(5);
		// Cancel discards the new rating of 5, so the stored fav stays 3.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, fav(a));

		d = rate(a);
		((RatingBar) d.findViewById(R.id.ratingBar)).setRating(0);
		click(d, AlertDialog.BUTTON_POSITIVE);
		// A rating of 0 is stored as 0 and turns the star off.
		assertEquals(0, fav(a));
		assertEquals(android.R.drawable.star_off, starIcon(a));
	}
}
