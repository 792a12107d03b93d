/*
 * Reuses the add form to change or delete an existing paper. A spinner over all rows, sorted by
 * name, picks the row, and its columns fill the inherited fields. The inherited Save path then
 * calls the overridden save, which updates that row instead of inserting one. Delete shares the
 * same click listener and removes the picked row.
 */
package com.briravik.android.inp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.briravik.android.provider.DbTables;

/**
 * Picks a paper, fills the form with its columns; Save updates the row and Delete removes it.
 */
public class EditNewsActivity extends AddNewsActivity implements
		AdapterView.OnItemSelectedListener {

	private Spinner papers;
	/**
	 * Id of the picked row, set on each spinner selection; it stays -1 until one arrives.
	 */
	private long rowId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		papers = (Spinner) findViewById(R.id.papers);
		papers.setVisibility(View.VISIBLE);
		findViewById(R.id.delete).setVisibility(View.VISIBLE);
		findViewById(R.id.delete).setOnClickListener(this);
		Cursor c = getContentResolver().query(DbTables.News.CONTENT_URI,
				DbTables.News.PROJECTION, null, null, DbTables.News.NAME);
		papers.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c,
				new String[] { DbTables.News.NAME }, new int[] { android.R.id.text1 }, 0));
		papers.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) papers.getItemAtPosition(position);
		rowId = id;
		for (int i = 0; i < FIELDS.length; i++) {
			// FIELDS and COLUMNS pair by index, so each field shows the column it later writes
			// back to.
			field(i).setText(c.getString(c.getColumnIndex(COLUMNS[i])));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	void save(ContentValues values) {
		getContentResolver().update(DbTables.News.CONTENT_URI, values, DbTables.News._ID + "=?",
				new String[] { String.valueOf(rowId) });
	}

	@Override
	public void onClick(View v) {
		// Save and Delete both call this listener. Any view other than Delete falls through to the
		// add form's read, save and finish.
		if (v.getId() != R.id.delete) {
			super.onClick(v);
			return;
		}
		getContentResolver().delete(DbTables.News.CONTENT_URI, DbTables.News._ID + "=?",
				new String[] { String.valueOf(rowId) });
		Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
		finish();
	}
}
