/*
 * Lists the papers from the content provider, highest fav first, and queries again when the
 * provider reports a change or search sets a new name filter. A click turns the row into a
 * NewsDetails and hands it to the hosting activity, which must implement OnTitleSelectedListener.
 * onActivityCreated registers the observer after the first query, and onDestroy unregisters it.
 */
package com.briravik.android.inp;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.briravik.android.provider.DbTables;
import com.briravik.android.utils.NewsDetails;

/**
 * The papers from the content provider, highest fav first. A pick is handed to the activity.
 */
public class TitlesFragment extends ListFragment {

	public interface OnTitleSelectedListener {
		public void onTitleSelected(NewsDetails news);
	}

	private String filter = "";

	/** Lists again whenever the provider's rows change, so a new rating reorders the list. */
	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refresh();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts with no cursor. refresh supplies one, and changeCursor closes the
		// cursor it replaces.
		setListAdapter(new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_list_item_activated_1, null,
				new String[] { DbTables.News.NAME }, new int[] { android.R.id.text1 }, 0));
		refresh();
		getActivity().getContentResolver().registerContentObserver(DbTables.News.CONTENT_URI,
				true, observer);
	}

	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	/** Shows only the papers whose names hold the text; an empty text shows all. */
	public void search(String text) {
		filter = text;
		refresh();
	}

	private void refresh() {
		// Wrapping the filter in percent signs makes LIKE match any name that contains it, so an
		// empty filter matches every name.
		Cursor c = getActivity().getContentResolver().query(DbTables.News.CONTENT_URI,
				DbTables.News.PROJECTION, DbTables.News.NAME + " LIKE ?",
				new String[] { "%" + filter + "%" }, DbTables.News.FAVORITE + " DESC");
		((SimpleCursorAdapter) getListAdapter()).changeCursor(c);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = (Cursor) getListAdapter().getItem(position);
		NewsDetails news = new NewsDetails();
		// Columns are read by position, so this relies on PROJECTION listing id, name, link,
		// language, category, country, region and fav in that order.
		news.id = c.getInt(0);
		news.name = c.getString(1);
		news.url = c.getString(2);
		news.language = c.getString(3);
		news.category = c.getString(4);
		news.country = c.getString(5);
		news.region = c.getString(6);
		news.favourite = c.getInt(7);
		((OnTitleSelectedListener) getActivity()).onTitleSelected(news);
	}
}
