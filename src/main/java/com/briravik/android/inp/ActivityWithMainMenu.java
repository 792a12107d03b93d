/*
 * Handles the main menu for any screen that extends it. Search opens a text dialog whose positive
 * button filters the titles list. The other items start rating, sharing, a store listing of more
 * apps or feedback mail, or close the screen. Subclasses supply the short and full app names used
 * in the share text and as the feedback subject.
 */
package com.briravik.android.inp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.briravik.android.utils.PiUtils;

/**
 * Base screen that answers the main menu (R.menu.briravik): search and the items under More.
 */
public abstract class ActivityWithMainMenu extends ActionBarActivity {

	public abstract String getAppShortName();

	public abstract String getAppFullName();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (R.id.menu_search == id) {
			showSearchDialog();
		} else if (R.id.rate_app == id) {
			PiUtils.launchRateAppIntent(this, getPackageName());
		} else if (R.id.share_app == id) {
			PiUtils.shareMsg(this, getAppFullName(), "Read India's newspapers with "
					+ getAppShortName() + ": market://details?id=" + getPackageName());
		} else if (R.id.more_apps == id) {
			PiUtils.openBriravikPlayStore(this);
		} else if (R.id.feedback == id) {
			PiUtils.sendFeedback(this, getString(R.string.feedback), new String[] {},
					getAppFullName());
		} else if (R.id.exit == id) {
			finish();
		} else {
			// Items not handled here go to the superclass, and its result is returned; every
			// branch above reports the item as consumed.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Asks for a text and narrows the titles list to the names holding it. */
	private void showSearchDialog() {
		final EditText text = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.search)
				.setView(text)
				.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
					// The search assumes the hosting layout holds a TitlesFragment with id titles,
					// since the cast needs one.
					public void onClick(DialogInterface dialog, int which) {
						((TitlesFragment) getSupportFragmentManager().findFragmentById(R.id.titles))
								.search(text.getText().toString());
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.show();
	}
}
