/*
 * Shows one news source's page in a WebView, either as its own portrait-only screen or as a
 * fragment embedded in the landscape list screen. startActivity packs a NewsDetails into intent
 * extras, and onCreate unpacks them and hands them to the layout's fragment through reinit, which
 * stores the article and loads its page once the fragment has a view. The fragment's menu opens
 * the page externally, shares its URL or rates it. The rating dialog writes the stars to the
 * content provider and then calls updateFav so the star icon matches. Back presses step through
 * WebView history before leaving.
 */
package com.briravik.android.inp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briravik.android.provider.DbTables;
import com.briravik.android.utils.NewsDetails;

public class NewsActivity extends ActionBarActivity {
	/**
	 * These extra keys must match the ones onCreate reads back; the favourite travels as an int
	 * star count.
	 */
	public static void startActivity(Activity activity, NewsDetails news) {
		Intent startNews = new Intent(activity, NewsActivity.class);
		startNews.putExtra("rowid", news.id);
		startNews.putExtra("url", news.url);
		startNews.putExtra("name", news.name);
		startNews.putExtra("favorite", news.favourite);
		activity.startActivity(startNews);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In landscape the list screen shows the details pane itself, so this screen closes at
		// once without setting any content.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		} else {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_blue)));
			setContentView(R.layout.news_show);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Ads are handled only when the layout shows the ad view. "ispaid" is the flag
			// TitlesActivity writes at launch; it defaults to false, so an unset flag still shows
			// ads.
			if (findViewById(R.id.adView).getVisibility() == View.VISIBLE) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				boolean isPaid = prefs.getBoolean("ispaid", false);
				if (isPaid) {
					findViewById(R.id.adView).setVisibility(View.GONE);
				} else {
					((AdView)findViewById(R.id.adView)).loadAd(new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.build());
				}
			}
			NewsDetails news = new NewsDetails();
			// Missing extras give id -1 and favourite 0, while url and name come back null.
			news.id = getIntent().getIntExtra("rowid", -1);
			news.url = getIntent().getStringExtra("url");
			news.name = getIntent().getStringExtra("name");
			news.favourite = getIntent().getIntExtra("favorite", 0);
			// The fragment is declared in the layout, so findFragmentById can find it once
			// setContentView has run.
			NewsFragment f = (NewsFragment)getSupportFragmentManager().findFragmentById(R.id.details);
			f.reinit(news);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first steps back through the WebView's history; only when the fragment reports
		// nothing to go back to does default handling run and close the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ret = ((NewsFragment)getSupportFragmentManager().findFragmentById(R.id.details)).myOnKeyDown(keyCode);
		}
		if(ret == false) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Every configuration change, rotation included, closes this screen instead of rebuilding
		// it; the list screen's own layout logic takes over the article.
		finish();
	}

	public static class NewsFragment extends Fragment {

		/**
		 * mWebView is the fragment's whole root view. favorite is the star item and stays null
		 * until the options menu is built. news is the article shown, and updateFav changes it.
		 */
		WebView mWebView;
		MenuItem favorite;
		NewsDetails news;

		/**
		 * A null article falls back to a fixed default page and title. A non-null one is kept by
		 * reference, so later updateFav calls also change the caller's NewsDetails object.
		 */
		public void reinit(NewsDetails news) {
			if(news == null) {
				this.news = new NewsDetails();
				this.news.url = "http://m.timesofindia.com/";
				this.news.name = "Times of India";
			} else {
				this.news = news;
			}
			setContent();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without this call onCreateOptionsMenu never runs, and favorite stays null.
			setHasOptionsMenu(true);
		}

		private void setContent() {
			// Before onCreateView, mWebView is null and nothing loads, but the article is still
			// stored by reinit.
			if(getView() != null && news != null) {
				((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(news.name);
				// The custom client keeps link clicks inside this view, which gives myOnKeyDown a
				// history to walk back through.
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.loadUrl(news.url + "?json");
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setSupportZoom(true);
				// The icon follows the article's rating, on or off.
				if(favorite != null)
					updateFav(news.favourite);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View root = inflater.inflate(R.layout.news, container, false);
			// The news layout's root must itself be a WebView, or this cast throws.
			mWebView = (WebView) root;
			return root;
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

			inflater.inflate(R.menu.menu_news, menu);

			// Kept so setContent and updateFav can change the star icon later. An article set
			// before the menu existed gets its star here.
			favorite = menu.findItem(R.id.favourite);
			if(news != null)
				updateFav(news.favourite);

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			case R.id.popout:
				popout();
				break;
			case R.id.share_article:
				startActivity(Intent.createChooser(getShareIntent(), "Share Article via"));
				break;
			case R.id.favourite:
				// The dialog is seeded with the current row id and star count, and it writes the
				// result back itself.
				showDialog(news.id, news.favourite);
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}

		//Shares the link of the current page on WebView in the form of share intent
		private Intent getShareIntent(){
			Intent i=new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Indian eNews Papers by Example Studio] Read this article");
			// The page currently shown is preferred, since following links can take it away from
			// news.url. The article's starting URL is the fallback when nothing has loaded yet.
			if(mWebView != null && mWebView.getUrl() != null) {
				i.putExtra(Intent.EXTRA_TEXT, "Article shared through Example Studio: "+mWebView.getUrl());
			} else {
				i.putExtra(Intent.EXTRA_TEXT, "Article shared through Example Studio: "+news.url);
			}
			return i;
		}

		private void popout() {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A null current URL, or no WebView yet, raises NullPointerException here, and the
			// article's own URL is opened instead.
			try {
				intent.setData(Uri.parse(mWebView.getUrl()));
			} catch(NullPointerException e) {
				intent.setData(Uri.parse(news.url));
			}
			startActivity(intent);
		}

		private class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link in this WebView instead
				// of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		}

		public boolean myOnKeyDown(int keyCode) {
			// Returns true only when it used the key to go back one page; false lets the calling
			// activity fall through to default Back handling.
			boolean r = false;
			if(mWebView != null) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					r = true;
				}
			}
			return r;
		}

		private void showDialog(int rowId, int fav) {
			// DialogFragment.show() will take care of adding the fragment
			// in a transaction.
			DialogFragment newFragment = FavDialogFragment.newInstance(rowId, fav);
			newFragment.show(getFragmentManager(), "dialog");
		}

		public static class FavDialogFragment extends DialogFragment {

			/**
			 * The framework can recreate the dialog through this empty constructor, so all state
			 * travels in the arguments bundle.
			 */
			public FavDialogFragment(){}

			public static FavDialogFragment newInstance(int rowId, int fav) {
				FavDialogFragment frag = new FavDialogFragment();
				Bundle args = new Bundle();
				args.putInt("rowid", rowId);
				// The int star count is stored as a float so it can go straight into the
				// RatingBar; for example 3 becomes 3.0f.
				args.putFloat("favorite", fav);
				frag.setArguments(args);
				return frag;
			}

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				int rowId = getArguments().getInt("rowid");
				String title = "Favorite";
				String message = "Mark favorite. Highest starred row is shown top.";
				final LinearLayout rv = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.rating_bar, null, false);
				RatingBar rb = (RatingBar)rv.findViewById(R.id.ratingBar);
				rb.setNumStars(5);
				rb.setRating(getArguments().getFloat("favorite"));
				// The row id rides on the bar's tag, and the Save handler reads it back from the
				// view rather than from the arguments.
				rb.setTag(rowId);

				return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(title)
				.setMessage(message)
				.setView(rv)
				.setPositiveButton(R.string.alert_dialog_save,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						float fav = ((RatingBar)rv.findViewById(R.id.ratingBar)).getRating();
						int rid = (Integer)((RatingBar)rv.findViewById(R.id.ratingBar)).getTag();
						ContentValues values = new ContentValues();
						values.put("fav", fav);
						try {
							// Only the row whose _id equals rid is updated, and then the details
							// fragment redraws its star. Any exception, including a missing
							// details fragment, just shows a toast. The dialog is dismissed either
							// way.
							getActivity().getContentResolver()
							.update(DbTables.News.CONTENT_URI, values, "_id=" + rid, null);
							((NewsFragment)getActivity().getSupportFragmentManager()
									.findFragmentById(R.id.details)).updateFav(fav);
						} catch(Exception e) {
							Toast.makeText(getActivity(), "Failed to update", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}
						)
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}
								)
								.create();
			}

		}

		/**
		 * The rating is truncated to an int, so 2.5 stores 2 and 0.5 stores 0, which shows the
		 * empty star. Any positive count shows the filled star. favorite must already exist;
		 * setContent and onCreateOptionsMenu check this before calling.
		 */
		public void updateFav(double fav) {
			news.favourite = (int)fav;
			if(news.favourite > 0)
				favorite.setIcon(android.R.drawable.star_on);
			else
				favorite.setIcon(android.R.drawable.star_off);
		}

	}
}
