/*
 * Main screen of the news app: a navigation drawer whose rows are Item objects, plus a details
 * pane that appears only in landscape. onCreate checks the license and stores the result before it
 * builds the drawer rows, because the paid state decides which rows exist and what they do.
 * NavigationAdapter hands each row's rendering to its Item, and drawer clicks go through
 * selectItem, which calls the item's onItemClick. A news source chosen in TitlesFragment is saved
 * to preferences and passed to doLayout. doLayout either loads it into the side NewsFragment or
 * opens NewsActivity, depending on orientation.
 */
package com.briravik.android.inp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briravik.android.utils.License;
import com.briravik.android.utils.Log;
import com.briravik.android.utils.NewsDetails;
import com.briravik.android.utils.PiUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityWithMainMenu implements
		TitlesFragment.OnTitleSelectedListener {

	/**
	 * Default shared preferences, set in onCreate before doLayout runs; persistInstance and
	 * loadLastInstance use them to remember the last selected news source.
	 */
	SharedPreferences prefs;
	/**
	 * License result; it must be set before buildDrawerItems, because it chooses between real
	 * actions and license dialogs.
	 */
	boolean isPaid = false;
	/**
	 * Captured in onCreateOptionsMenu and null until then, so forceInvalidateOptionsMenu and
	 * doLayout can pass null; onPrepareOptionsMenu guards against it.
	 */
	Menu menu = null;
	/**
	 * Container with id details; it is VISIBLE only in landscape (set by doLayout), and onKeyDown
	 * uses that to tell whether the two-pane mode is showing.
	 */
	View detailsFragment;
	
	@Override
	public String getAppShortName() {
		return getString(R.string.app_name);
	}
	
	@Override
	public String getAppFullName() {
		return getString(R.string.app_name_full);
	}
	
	/**
	 * Opens this package's store listing; the paid-only "Add Free (Buy)" drawer row uses it.
	 */
	public static final Intent getBuyIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.briravik.android.inp"));
	}	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    		// When the details pane is showing, the NewsFragment gets the back key first. Only if
    		// myOnKeyDown returns false does the default handling run.
    		boolean ret = false;
    		if (keyCode == KeyEvent.KEYCODE_BACK && detailsFragment != null && detailsFragment.getVisibility() == View.VISIBLE) {
    			NewsActivity.NewsFragment f = (NewsActivity.NewsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
    			ret = f.myOnKeyDown(keyCode);
    		}
    		if ( !ret ) ret = super.onKeyDown(keyCode, event);
    		return ret;
    }
    
	public static class FragmentFactory {
		/**
		 * Tags carried by drawer items; the click listener skips items of type Settings, and every
		 * other type goes through selectItem.
		 */
		public static enum Type {
			None, Home, AddNews, EditNews, Settings,
		}
		
		public static Fragment createFragment(Type type) {
			switch (type) {

			}
			return null;
		}		
	}
	
	/**
	 * One drawer row. getViewType must return a RowType ordinal so NavigationAdapter's
	 * getItemViewType stays below getViewTypeCount.
	 */
	public static interface Item {
		public FragmentFactory.Type getType();
		public String getTitle();
		public int getViewType();
		public View getView(LayoutInflater inflater, View convertView);
		public void onItemClick(Context context);
	}
	
	/**
	 * Inner (non-static) so onItemClick can call the activity's startActivity. Each constructor
	 * sets exactly one of intent, fragment or dialog and leaves the other two null.
	 */
	public class ListItem implements Item {
		private final int imgResId;
		private final String name;
		private final Intent intent;
		private final FragmentFactory.Type type;
		private final Fragment fgmt;
		private final Dialog dlg;
		
		public ListItem(int imgResId, String name, FragmentFactory.Type type, Intent intent) {
			this.imgResId = imgResId;
			this.name = name;
			this.type = type;
			this.intent = intent;
			this.fgmt = null;
			this.dlg = null;
		}
		
		public ListItem(int imgResId, String name, FragmentFactory.Type type, Fragment fgmt) {
			this.imgResId = imgResId;
			this.name = name;
			this.type = type;
			this.intent = null;
			this.fgmt = fgmt;
			this.dlg = null;
		}

		public ListItem(int imgResId, String name, FragmentFactory.Type type, Dialog dlg) {
			this.imgResId = imgResId;
			this.name = name;
			this.type = type;
			this.intent = null;
			this.fgmt = null;
			this.dlg = dlg;
		}
		
		@Override public int getViewType() {
			return RowType.LIST_ITEM.ordinal();
		}

		@Override
		public View getView(LayoutInflater inflater, View convertView) {
			View view;
			// ListView only recycles a view of the same view type, so a reused view came from
			// drawer_list_item and has the text1 and ic_menu children.
			if (convertView == null) {
				view = inflater.inflate(R.layout.drawer_list_item, null);
			} else {
				view = convertView;
			}
			
			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setText(name);
			
			ImageView img = (ImageView) view.findViewById(R.id.ic_menu);
			img.setImageResource(imgResId);
			
			// The tag points at the item now bound to this row, replacing whatever item it held
			// before recycling.
			view.setTag(this);
			return view;
		}
		
		@Override
		public FragmentFactory.Type getType() {
			return type;
		}

		@Override
		public String getTitle() {
			return name;
		}

		@Override
		public void onItemClick(Context context) {
			// Order matters: a dialog wins; an intent starts only when no fragment is set; a
			// fragment-only item does nothing here.
			if (dlg != null) dlg.show();
			else if (fgmt == null && intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Section label row. It is still clickable: the listener sees type None, so selectItem checks
	 * the row and sets the action bar title to the header name.
	 */
	public class Header implements Item {
		private final String name;
		
		public Header(String name) {
			this.name = name;
		}

		@Override public int getViewType() {
			return RowType.HEADER_ITEM.ordinal();
		}

		@Override public View getView(LayoutInflater inflater, View convertView) {
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.header, null);
			} else {
				view = convertView;
			}
			
			TextView text = (TextView) view.findViewById(R.id.separator);
			text.setText(name);
			
			view.setTag(this);
			return view;
		}

		@Override
		public FragmentFactory.Type getType() {
			return FragmentFactory.Type.None;
		}

		@Override
		public String getTitle() {
			return name;
		}
		
		@Override public void onItemClick(Context context) {	}
	}
	
    /**
     * Ordinals double as adapter view type ids, so getViewTypeCount returns 2 and the ids are 0
     * and 1.
     */
    public static enum RowType {
        LIST_ITEM, HEADER_ITEM
    }
	
    public static final String LICENSE_KEY = "com.briravik.android.licinp.LICENSE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		// The result is also written as "ispaid"; commit writes synchronously, so it is stored
		// before the rest of onCreate runs.
		isPaid = License.isValidLicense(getApplicationContext(), LICENSE_KEY);
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putBoolean("ispaid", isPaid).commit();
		
		// Built before the adapter is attached.
		List<Item> items = buildDrawerItems();

		// Both titles start as the activity title; the drawer toggle switches between them on open
		// and close.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		// set up the drawer's list view with items and click listener
		mDrawerList.setAdapter(new NavigationAdapter(this, items));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				MainActivity.this.getSupportActionBar().setTitle(mTitle);
				// Re-runs onPrepareOptionsMenu so search and about are hidden while the drawer is
				// open and shown again after it closes.
				forceInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				MainActivity.this.getSupportActionBar().setTitle(mDrawerTitle);
				forceInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on first creation. Position 0 is the Home item, and selectItem skips onItemClick at
		// position 0, so this checks the row and sets the title without relaunching MainActivity.
		if (savedInstanceState == null) {
			selectItem(0);
		}
		
		// Assigned before doLayout, which dereferences detailsFragment. With news null, landscape
		// loads the last saved source and portrait opens nothing.
		news = null;
		detailsFragment = findViewById(R.id.details);
		doLayout();
		
	    // Paid users get the ad view hidden. Free users load an ad, with the emulator registered
	    // as a test device.
	    if( isPaid ) {
            Toast.makeText(this, "Enjoy paid application", Toast.LENGTH_SHORT).show();
            findViewById(R.id.adView).setVisibility(View.GONE);
	    } else {
			AdView adView = (AdView)findViewById(R.id.adView);
			AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adView.loadAd(request);
	    }	    
		PiUtils.onAppLaunched(this, getAppShortName(), getPackageName(), TitlesActivity.getBuyIntent());			
	}
	
	protected List<Item> buildDrawerItems() {
		List<Item> items = new ArrayList<Item>();

		// Must stay first: selectItem(0) and the position-0 check in selectItem rely on Home being
		// at index 0.
		items.add(new ListItem(R.drawable.ic_menu_home, getAppFullName(),
				FragmentFactory.Type.Home, new Intent(this, MainActivity.class)));
		
		items.add(new Header("News"));
	    // Both branches add the same rows. Free users get an alert dialog in place of the activity
	    // intent, so clicking shows the license message.
	    if( isPaid ) {	
			items.add(new ListItem(android.R.drawable.ic_menu_add, "Add News",
					FragmentFactory.Type.AddNews, new Intent(this, AddNewsActivity.class)));
			items.add(new ListItem(android.R.drawable.ic_menu_edit, "Edit News",
					FragmentFactory.Type.EditNews, new Intent(this, EditNewsActivity.class)));
	    } else {
			items.add(new ListItem(android.R.drawable.ic_menu_add, "Add News",
					FragmentFactory.Type.AddNews, 
					PiUtils.buildAlertDialog(this,
							android.R.drawable.ic_dialog_alert, "License Error",
			            	"You are using free app. This feature is only enabled in paid app.")));
			items.add(new ListItem(android.R.drawable.ic_menu_edit, "Edit News",
					FragmentFactory.Type.EditNews, 
					PiUtils.buildAlertDialog(this,
							android.R.drawable.ic_dialog_alert, "License Error",
			            	"You are using free app. This feature is only enabled in paid app.")));	    	
	    }
	    
	    items.add(new Header("Settings"));
		items.add(new ListItem(android.R.drawable.ic_menu_info_details, "About",
				FragmentFactory.Type.None, PiUtils.buildDialogWV(this, R.drawable.launcher,
						"About", "file:///android_asset/about.html")));
		items.add(new ListItem(android.R.drawable.ic_menu_recent_history, "Revision",
				FragmentFactory.Type.None, PiUtils.buildDialogWV(this, R.drawable.launcher,
						"About", "file:///android_asset/change_log.html")));	    
	    
	    // The buy row is appended only when isPaid is true.
	    if( isPaid ) {
			items.add(new ListItem(android.R.drawable.ic_menu_info_details, "Add Free (Buy)",
					FragmentFactory.Type.None, getBuyIntent()));
	    }
	    return items;
	}
	
	@SuppressLint("NewApi")
	public void forceInvalidateOptionsMenu() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		} else {
			onPrepareOptionsMenu(menu);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.briravik, menu);
	    this.menu = menu;
	    return super.onCreateOptionsMenu(menu);
	}
	
	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if ( menu != null ) {
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			boolean isLandscape; 
			menu.findItem(R.id.menu_abt_more).setVisible(!drawerOpen);
			menu.findItem(R.id.menu_search).setVisible(!drawerOpen);
			isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// findItem returns null when an id is absent from the inflated menu, and the catch
			// keeps that from aborting preparation. These items show only in landscape, where the
			// details pane is visible.
			try {
				menu.findItem(R.id.popout).setVisible(isLandscape);
				menu.findItem(R.id.favourite).setVisible(isLandscape);
				menu.findItem(R.id.share_article).setVisible(isLandscape);
			} catch (NullPointerException  e) {
				Log.d("WARNING", "NULL POINTER MENULLLLLLLLLL");
			}
		}
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toggle consumes taps on the app icon to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}	
	
	private class DrawerItemClickListener implements	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Item item = (Item) parent.getItemAtPosition(position);
			FragmentFactory.Type type = item.getType();
			if (type != FragmentFactory.Type.Settings) {
				selectItem(item, position);
			}
			// The drawer closes after every click, including the ignored Settings type.
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}
	
	private void selectItem(Item item, int position) {
		// Position 0 (Home) never runs its intent, so choosing Home only updates the checked row
		// and title.
		if (position != 0) item.onItemClick(this);

		// update selected item and title
		mDrawerList.setItemChecked(position, true);
		setTitle(item.getTitle());
	}
	
	private void selectItem(int position) {
		Item item = (Item) mDrawerList.getItemAtPosition(position);
		selectItem(item, position);
	}

	/**
	 * Resource id 0 is never used for inflation, because getView is overridden to delegate to each
	 * Item.
	 */
	private static class NavigationAdapter extends ArrayAdapter<Item> {
		private LayoutInflater mInflater;

		public NavigationAdapter(Context ctx, List<Item> items) {
			super(ctx, 0, items);
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getViewTypeCount() {
			return RowType.values().length; // enum RowType
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getViewType();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position).getView(mInflater, convertView);
		}
	}
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle, mTitle;

	@Override
	public void setTitle(CharSequence title) {
		// Stored so onDrawerClosed restores this title rather than the original one.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
		// Re-applies the pane layout for the new orientation. For example, rotating to portrait
		// with a source selected hides the pane and opens NewsActivity for it.
		doLayout();
	}
	
	NewsDetails news = null;
	
	/**
	 * Each key written here must match the key read in loadLastInstance, or the restored source
	 * gets default values.
	 */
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
	
	/**
	 * Fallbacks apply per key. With nothing saved, the result is id 1, favourite 0, rank 0 and the
	 * default source strings.
	 */
	private NewsDetails loadLastInstance() {
		NewsDetails news = new NewsDetails();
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
	
	/**
	 * Landscape: show the pane and reinit the NewsFragment with the current or last saved source.
	 * Portrait: hide the pane and, if a source is set, open NewsActivity; news is not cleared
	 * here.
	 */
	private void doLayout() {
		if (menu != null) onPrepareOptionsMenu(menu); /* To add update fragment menu items */
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    detailsFragment.setVisibility(View.VISIBLE);
		    NewsActivity.NewsFragment f = (NewsActivity.NewsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		    if( news == null ) news = loadLastInstance();
		    f.reinit(news);
		} else {
		    detailsFragment.setVisibility(View.GONE);
		    if ( news != null ) NewsActivity.startActivity(this, news);
		}
	}
	
	@Override
	public void onTitleSelected(NewsDetails news) {
		// Called from TitlesFragment. The source is saved first, so a later landscape layout with
		// news null can restore it.
		this.news = news;
		persistInstance(news);
		doLayout();
	}
}
