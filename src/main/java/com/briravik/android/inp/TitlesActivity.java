/*
 * The main list screen. It records the license result in the shared "ispaid" preference that
 * NewsActivity reads, and gates the add and edit features on it. Choosing a title saves that
 * article to preferences, and doLayout then shows it either in the embedded details fragment
 * (landscape) or by starting NewsActivity (portrait). Configuration changes are handled in place
 * by doLayout, which restores the last saved article when the screen is in landscape and nothing
 * has been chosen yet. Article menu actions are visible only in landscape.
 */
package com.briravik.android.inp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briravik.android.utils.License;
import com.briravik.android.utils.Log;
import com.briravik.android.utils.NewsDetails;
import com.briravik.android.utils.PiUtils;

public class TitlesActivity extends ActivityWithMainMenu implements TitlesFragment.OnTitleSelectedListener {

	/** unique key of our license **/
	public static final String LICENSE_KEY = "com.briravik.android.licinp.LICENSE";
	View detailsFragment;
	SharedPreferences prefs;
	boolean isPaid = false;
	/**
	 * The menu stays null until onCreateOptionsMenu runs, and doLayout refreshes item visibility
	 * only after that.
	 */
	Menu menu = null;
	/**
	 * A null article means nothing has been chosen this session; in that case a portrait layout
	 * does not start NewsActivity.
	 */
	NewsDetails news = null;

	/** Returns a new intent object to buy your app. */
	public static final Intent getBuyIntent() {
		return new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.briravik.android.inp"));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		// Back is routed to the fragment's history only while the details pane is visible.
		if(keyCode == KeyEvent.KEYCODE_BACK && detailsFragment != null && detailsFragment.getVisibility() == View.VISIBLE) {
			ret = ((NewsActivity.NewsFragment)getSupportFragmentManager().findFragmentById(R.id.details)).myOnKeyDown(keyCode);
		}
		if(!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titles);
		// Clearing the article means the first doLayout opens nothing in portrait, while landscape
		// falls back to the last saved article.
		news = null;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		detailsFragment = findViewById(R.id.details);
		doLayout();
		
		isPaid = License.isValidLicense(getApplicationContext(), LICENSE_KEY);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// commit writes synchronously, so screens started afterwards read the new value.
		prefs.edit().putBoolean("ispaid", isPaid).commit();
		if(isPaid){
			Toast.makeText(this, "Enjoy paid application", Toast.LENGTH_SHORT).show();
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView adView = (AdView)findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.build());
		}
		PiUtils.onAppLaunched(this, getAppShortName(), getPackageName(), getBuyIntent());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The popout, favourite and share items come from the details fragment's menu. findItem
		// yields null when they are absent, and the NullPointerException that follows is caught
		// and only logged.
		if(menu != null) {
			boolean visibility = false;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				visibility = true;
			}
			try {
				menu.findItem(R.id.popout).setVisible(visibility);
				menu.findItem(R.id.favourite).setVisible(visibility);
				menu.findItem(R.id.share_article).setVisible(visibility);
			} catch(NullPointerException e) {
				Log.d("WARNING", "NULL POINTER MENULLLLLLLLLL");
			}
		}
		return true;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.briravik_old, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		if(R.id.add == id){
			if(isPaid) {
				startActivity(new Intent(this, AddNewsActivity.class));
			} else {
				PiUtils.showAlertDialog(TitlesActivity.this, android.R.drawable.ic_dialog_alert,
						"License Error", "You are using free app. This feature is only enabled in paid app.");
			}
		} else if(R.id.edit == id){
			if(isPaid) {
				startActivity(new Intent(this, EditNewsActivity.class));
			} else {
				PiUtils.showAlertDialog(TitlesActivity.this, android.R.drawable.ic_dialog_alert,
						"License Error", "You are using free app. This feature is only enabled in paid app.");
			}
		} else if(R.id.about == id) {
			PiUtils.buildDialogWV(this, R.drawable.launcher, "About", "file:///android_asset/about.html").show();
    	} else if(R.id.changelog == id) {
    		PiUtils.buildDialogWV(this, R.drawable.launcher, "About", "file:///android_asset/change_log.html").show();
    	} else {
			// Items not handled here go to the base class, and the true below marks the rest as
			// consumed.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onTitleSelected(NewsDetails news) {
		this.news = news;
		// The article is saved before the layout changes, so a later landscape start with no
		// selection can restore it.
		persistInstance(news);
		doLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Rotation is handled in place by doLayout. Rotating to portrait with an article chosen
		// starts NewsActivity for it again.
		doLayout();
	}

	private void persistInstance(NewsDetails news) {
		SharedPreferences.Editor e = prefs.edit();
		e.putString("url", news.url);
		e.putString("name", news.name);
		e.putInt("id", news.id);
		e.putInt("fav", news.favourite);
		e.putString("category", news.category);
		e.putString("country", news.country);
		e.putString("language", news.language);
		e.putString("region", news.region);
		e.putInt("rank", news.rank);
		e.commit();
	}

	private NewsDetails loadLastInstance() {
		NewsDetails news = new NewsDetails();
		// These defaults apply when no article has ever been saved, such as the first launch in
		// landscape.
		news.url = prefs.getString("url", "www.timesofindia.com");
		news.name = prefs.getString("name", "Times of India");
		news.id = prefs.getInt("id", 1);
		news.favourite = prefs.getInt("fav", 0);
		news.category = prefs.getString("category", "General");
		news.country = prefs.getString("country", "India");
		news.language = prefs.getString("language", "English");
		news.region = prefs.getString("region", "International");
		news.rank = prefs.getInt("rank", 0);
		return news;
	}

	private void doLayout() {
		if(menu != null) {
			// Keeps the visibility of the article actions in step with the current orientation.
			onPrepareOptionsMenu(menu);
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// land
			detailsFragment.setVisibility(View.VISIBLE);
			NewsActivity.NewsFragment f = (NewsActivity.NewsFragment)getSupportFragmentManager().findFragmentById(R.id.details);
			if(news == null) {
				news = loadLastInstance();
			}
			// The fragment keeps this same object, so rating changes there also update
			// this.news.favourite.
			f.reinit(news);
		} else {
			// port

			detailsFragment.setVisibility(View.GONE);
			if(news != null) {
				// Every portrait pass with a chosen article starts a new NewsActivity. For
				// example, picking a title in landscape shows it in the pane, and rotating to
				// portrait then opens it full screen.
				NewsActivity.startActivity(this, news);
			}

		}
	}
	
	@Override
	public String getAppShortName() {
		return getResources().getString(R.string.app_name);
	}
	
	@Override
	public String getAppFullName() {
		return getResources().getString(R.string.app_name_full);
	}

}
