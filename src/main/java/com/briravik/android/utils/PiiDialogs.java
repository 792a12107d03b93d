/*
 * Shows a scrollable alert with a Done button from strings or string resource ids, and keeps the
 * last one shown in a static field so dismissDialog can close it later.
 */
package com.briravik.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

public class PiiDialogs {
	static Dialog dialog;

	/**
	 * Generating a populated alert dialog box
	 */
	public static void showAlertDialog(Context mContext, int iconResId, int title, int message) {
		// Resolves both resource ids to strings, then delegates to the String overload.
		showAlertDialog(mContext, iconResId, mContext.getString(title),
				mContext.getString(message));
	}

	/**
	 * Generating a populated alert dialog box
	 */
	public static void showAlertDialog(Context mContext, int iconResId, String title,
			String message) {
		/* populate the message text */
		ScrollView sv = new ScrollView(mContext);
		final TextView tv = new TextView(mContext);
		tv.setTextSize(14);
		tv.setPadding(6, 2, 2, 2);
		tv.setText(message);
		sv.addView(tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		if (iconResId != 0)
			builder.setIcon(iconResId);
		builder.setCancelable(true);
		builder.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.setView(sv);
		AlertDialog alert = builder.create();
		alert.show();
		// Replaces any earlier reference without dismissing that earlier dialog.
		dialog = alert;

	}

	public static void dismissDialog() {
		// Dismisses only if still showing, and clears the field either way, so a second call does
		// nothing.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
}
