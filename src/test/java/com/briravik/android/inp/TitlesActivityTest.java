/*
 * Robolectric tests for TitlesActivity. They cover the list ordered by fav and updated live from
 * the provider, and a pick opening NewsActivity in portrait or loading the details pane in
 * landscape. They also cover free versus licensed behavior, decided by whether a licence intent
 * resolves, the about and change log dialogs, and the rate prompt's launch and day counting. The
 * static helpers are shared with the other activity tests.
 */
package com.briravik.android.inp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briravik.android.provider.DbTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TitlesActivityTest {

	static ListView titles(android.support.v4.app.FragmentActivity a) {
		return ((TitlesFragment) a.getSupportFragmentManager().findFragmentById(R.id.titles))
				.getListView();
	}

	/**
	 * Builds a fresh row view from the adapter to read its text, so it works even for rows not
	 * laid out on screen.
	 */
	static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * Passes the row's real id, so the click path sees the same id a tap would.
	 */
	static void pick(ListView list, int position) {
		list.performItemClick(list, position, list.getItemIdAtPosition(position));
	}

	static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.details)).getLastLoadedUrl();
	}

	@Test
	public void portraitListsPapersStarredFirstAndPickOpensArticle() {
		TitlesActivity a = Robolectric.setupActivity(TitlesActivity.class);
		ListView list = titles(a);
		assertEquals(7, list.getCount());
		assertEquals("Times of India", name(list, 0));

		ContentValues fav = new ContentValues();
		fav.put(DbTables.News.FAVORITE, 2);
		// Setting fav 2 on row 3 notifies the provider's observers, and idling lets the fragment
		// query again and move that row to the top.
		a.getContentResolver().update(DbTables.News.CONTENT_URI, fav, "_id=3", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hindustan Times", name(list, 0));

		pick(list, 0);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		// The NewsActivity intent carries the row's id, url, name and fav as extras.
		assertEquals(3, news.getIntExtra("rowid", -1));
		assertEquals("http://www.hindustantimes.com/", news.getStringExtra("url"));
		assertEquals("Hindustan Times", news.getStringExtra("name"));
		assertEquals(2, news.getIntExtra("favorite", 0));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// The picked paper is also saved in default preferences, where the landscape test below
		// seeds the url and name.
		assertEquals("Hindustan Times", prefs.getString("name", null));
		assertEquals(View.GONE, a.findViewById(R.id.details).getVisibility());
	}

	@Test
	public void landscapeShowsLastSavedThenThePick() {
		// Seeds the last saved pick before a landscape start, which loads it into the details pane
		// with ?json appended.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("url", "http://www.thehindu.com/").putString("name", "The Hindu").commit();
		RuntimeEnvironment.setQualifiers("+land");
		TitlesActivity a = Robolectric.setupActivity(TitlesActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.details).getVisibility());
		assertEquals("http://www.thehindu.com/?json", loaded(a));

		pick(titles(a), 4);
		assertEquals("http://www.telegraphindia.com/?json", loaded(a));
		// In landscape a pick only reloads the details pane and starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void freeInstallShowsAdAndRefusesAddEdit() {
		TitlesActivity a = Robolectric.setupActivity(TitlesActivity.class);
		// Without a licence the ad view shows and the ispaid preference is false; Add and Edit
		// answer with License Error and start nothing.
		assertEquals("Ad", ((TextView) a.findViewById(R.id.adView)).getText().toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("ispaid", true));
		for (int item : new int[] { R.id.add, R.id.edit }) {
			shadowOf(a).clickMenuItem(item);
			assertEquals("License Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void installedLicenceHidesAdAndOpensAddEdit() {
		// Registers an activity that resolves ACTION_VIEW with the LICENSE_KEY category, which
		// makes this install count as licensed.
		ResolveInfo licence = new ResolveInfo();
		licence.activityInfo = new android.content.pm.ActivityInfo();
		licence.activityInfo.packageName = "com.briravik.android.licinp";
		licence.activityInfo.name = "Licence";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).addCategory(TitlesActivity.LICENSE_KEY), licence);
		TitlesActivity a = Robolectric.setupActivity(TitlesActivity.class);
		// When licensed, a toast confirms it, the ad view is gone, and Add and Edit start their
		// forms.
		assertEquals("Enjoy paid application", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
		shadowOf(a).clickMenuItem(R.id.add);
		assertEquals(AddNewsActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.edit);
		assertEquals(EditNewsActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutAndChangeLogShowTheirAssets() {
		TitlesActivity a = Robolectric.setupActivity(TitlesActivity.class);
		shadowOf(a).clickMenuItem(R.id.about);
		assertEquals("file:///android_asset/about.html", dialogUrl());
		shadowOf(a).clickMenuItem(R.id.changelog);
		assertEquals("file:///android_asset/change_log.html", dialogUrl());
	}

	static String dialogUrl() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The about and change log dialogs wrap a web view in a ScrollView; this returns the
		// address that web view loaded last.
		return shadowOf((WebView) ((ScrollView) shadowOf(d).getView()).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void ratePromptFromFifthLaunchOrAfterThreeDays() {
		// Four launches stay below the prompt threshold, and the fifth shows the prompt with a buy
		// button visible on this free install.
		for (int i = 1; i <= 4; i++) {
			Robolectric.setupActivity(TitlesActivity.class);
		}
		assertNull(ShadowDialog.getLatestDialog());
		Robolectric.setupActivity(TitlesActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(View.VISIBLE, d.findViewById(R.id.app_rater_btn_buy).getVisibility());

		d.findViewById(R.id.app_rater_btn_remind_later).performClick();
		assertFalse(d.isShowing());
		SharedPreferences rater = RuntimeEnvironment.getApplication()
				.getSharedPreferences("Indian eNews Papers", 0);
		// After remind later the stored launch count reads 1, and the next launch shows no new
		// dialog.
		assertEquals(1, rater.getLong("launch_count", 0));
		Robolectric.setupActivity(TitlesActivity.class);
		assertEquals(d, ShadowDialog.getLatestDialog());

		// Moving the first launch date back four days, 4 times 86400000 ms, passes the three-day
		// limit, so the prompt shows again.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
		Robolectric.setupActivity(TitlesActivity.class);
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// After no thanks, further launches show no new dialog.
		d.findViewById(R.id.app_rater_btn_no_thanks).performClick();
		Robolectric.setupActivity(TitlesActivity.class);
		Robolectric.setupActivity(TitlesActivity.class);
		assertEquals(d, ShadowDialog.getLatestDialog());
	}
}
