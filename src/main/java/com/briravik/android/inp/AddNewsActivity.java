package com.briravik.android.inp;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.briravik.android.provider.DbTables;

/**
 * Form for a new paper; Save inserts it through the content provider.
 */
public class AddNewsActivity extends ActionBarActivity implements View.OnClickListener {

	/** The form's fields and the columns they fill, in the same order. */
	static final int[] FIELDS = { R.id.name, R.id.link, R.id.language, R.id.category,
			R.id.country, R.id.region };
	static final String[] COLUMNS = { DbTables.News.NAME, DbTables.News.LINK,
			DbTables.News.LANGUAGE, DbTables.News.CATEGORY, DbTables.News.COUNTRY,
			DbTables.News.REGION };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_edit);
		findViewById(R.id.save).setOnClickListener(this);
	}

	EditText field(int i) {
		return (EditText) findViewById(FIELDS[i]);
	}

	/** The form as column values, or null (and a message) when the name or link is empty. */
	ContentValues readForm() {
		ContentValues values = new ContentValues();
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(COLUMNS[i], field(i).getText().toString().trim());
		}
		if (values.getAsString(DbTables.News.NAME).length() == 0
				|| values.getAsString(DbTables.News.LINK).length() == 0) {
			Toast.makeText(this, "Name and link are required", Toast.LENGTH_SHORT).show();
			return null;
		}
		return values;
	}

	/** Writes the form's values: a new row here. */
	void save(ContentValues values) {
		getContentResolver().insert(DbTables.News.CONTENT_URI, values);
	}

	@Override
	public void onClick(View v) {
		ContentValues values = readForm();
		if (values != null) {
			save(values);
			Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
