/*
 * Static helpers for an Android app: a launch-counting rate prompt, scrollable alert dialogs, a
 * check for activities handling an intent category, a database column check, and email, share and
 * store intents. onAppLaunched keeps a launch count and a first-launch time in SharedPreferences
 * named after the trimmed app title, and once enough launches or days have passed it builds the
 * rate dialog. That dialog's buttons rewrite the same preferences, so PREFS_FILE and the static
 * rateDialog are shared state that onAppLaunched sets before any button can be clicked. Intent
 * launches are wrapped in try/catch and report failure with a Toast.
 */
package com.briravik.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravik.android.new_putils.R;

import java.io.File;
import java.util.List;

public class PiUtils {

	/**
	 * Each onAppLaunched call replaces this name, so the rate dialog's button handlers read and
	 * write the preferences file from the latest call.
	 */
	private static String PREFS_FILE = null; // Set to the trimmed app title in onAppLaunched
	/**
	 * The click listener reads this field at click time, so it dismisses whichever dialog was
	 * built last.
	 */
	private static Dialog rateDialog = null;
	/**
	 * Converted to milliseconds below: 3 * 24 * 60 * 60 * 1000 = 259,200,000, which still fits in
	 * an int.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	
	/**
	 * The market scheme opens the store app's details page for the given package name.
	 */
	private static Intent getRateAppIntent(String pkg) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
	}

	//Generating a populated alert dialog box	
	private static void showRateDialog(final Context context, final String appTitle,
			final String pkg, final Intent buyIntent) {
		String bodyText = "If you enjoy using " + appTitle + ", then please take a "
				+ "moment to rate it. We are happy to serve you!";
		
		// One listener serves all four buttons and branches on the clicked view's id; every branch
		// then falls through to dismissing rateDialog.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (v.getId() == R.id.app_rater_btn_rate) {
					
					launchRateAppIntent(context, pkg);
				
				} else if (v.getId() == R.id.app_rater_btn_remind_later) {
					
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					// Remind later resets the counters unless the user already opted out: with
					// launch_count 1 and date 0, the next onAppLaunched stores count 2 and a fresh
					// first-launch time. The prompt then returns on the fourth launch after this
					// one, or on a launch at least three days after the next one.
					if(prefs.getBoolean("dontshowagain", false)) { return ; }
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("launch_count", 1);
					editor.putLong("date_firstlaunch", 0);
					editor.commit(); 
					
				} else if (v.getId() == R.id.app_rater_btn_no_thanks) {
					
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// No thanks sets the flag that makes onAppLaunched return before counting, so
					// the prompt is not shown from there again.
					editor.putBoolean("dontshowagain", true);
					editor.commit();
					
				} else if (v.getId() == R.id.app_rater_btn_buy) {
					
					try {
						
						// Buy starts the caller's intent; if starting it throws, a toast is shown
						// instead.
						context.startActivity(buyIntent);
						
					} catch (Exception e) {
						
						Toast.makeText(context,
								"Failed to lauch Google Play! Try later", Toast.LENGTH_SHORT)
								.show();
					
					}
				
				}
				
				rateDialog.dismiss();
			}
			
		};
		
		rateDialog = new Dialog(context);
		rateDialog.setTitle("Rate " + appTitle);
		// The app_rater layout must contain views with every id looked up below, or findViewById
		// returns null and the calls on it throw.
		rateDialog.setContentView(R.layout.app_rater);
		((TextView)rateDialog.findViewById(R.id.app_rater_text)).setText(bodyText);
		
		rateDialog.findViewById(R.id.app_rater_btn_rate).setOnClickListener(clickListener);
		rateDialog.findViewById(R.id.app_rater_btn_no_thanks).setOnClickListener(clickListener);
		rateDialog.findViewById(R.id.app_rater_btn_remind_later).setOnClickListener(clickListener);
		
		//Show and enable the Buy button only when a buy intent is given
		if (buyIntent != null) {
			
			// The buy button is only made visible here; without a buy intent it keeps whatever
			// visibility the layout gives it.
			rateDialog.findViewById(R.id.app_rater_btn_buy).setVisibility(View.VISIBLE);
			rateDialog.findViewById(R.id.app_rater_btn_buy).setOnClickListener(clickListener);
			
		}
		
		rateDialog.show();
		
	}
	
	/**
	 * Public so callers can open the store page directly; any exception from startActivity, such
	 * as no app handling the market scheme, becomes a toast.
	 */
	public static void launchRateAppIntent(Context context, String pkg) {
		try {
			
			context.startActivity(getRateAppIntent(pkg));
			
		} catch (Exception e) {
			
			Toast.makeText(context, "Market App not found!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void  onAppLaunched(final Context context, final String appTitle,
			final String pkg, final Intent buyIntent) {
		
		// The trimmed title names the preferences file, so each distinct title keeps its own
		// counters and opt-out flag.
		PREFS_FILE = appTitle.trim();
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) return ;
		
		SharedPreferences.Editor editor = prefs.edit();
		
		//Adding number of launches
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// The count includes this launch: the first launch stores 1.
		editor.putLong("launch_count", launch_count);
		
		//adding first time launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		
		// Zero means no first launch is recorded yet, either on a fresh install or after Remind
		// later reset it, so the current time is stored.
		if(date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// The counters are written synchronously before the dialog is shown.
		editor.commit();
		
		//Show the dialog if launched more than the specified number of times
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			
			// Example: the fifth launch stores count 5 and shows the dialog. The Rate button
			// leaves the counters unchanged, so the dialog keeps appearing on later launches until
			// No thanks sets the flag or Remind later resets the count.
			showRateDialog(context, appTitle, pkg, buyIntent);
		
		} else {
			
			// With a first launch recorded at time T, the dialog shows on any launch from T +
			// 259,200,000 ms onward, even with fewer than five launches.
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				
				showRateDialog(context, appTitle, pkg, buyIntent);
			
			}
		}
	}
	
	/**
	 * Returns true only when at least one installed activity handles a VIEW intent carrying the
	 * given category; a null category gives false without querying.
	 */
	public static boolean isValidLicense(Context context,
			String expCategory) {
		if (expCategory != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, null);
			intent.addCategory(expCategory);
			/*
			 * Query for allowable targets which can handle the Intent with
			 * the passed category name.
			 */
			List<ResolveInfo> list = context.getPackageManager()
					.queryIntentActivities(intent, 0);
			/*
			 * If the list is empty, there are no allowable targets for the passed
			 * category (store) then, we assume the activity has been run outside
			 * of the Intent-advertised category (store).
			 */
			return (list.size() > 0);
		} else
			return false;
	}

	/** Generating a populated alert dialog box */
	public static Dialog buildAlertDialog(Context mContext, int iconResId, String title,
			String message) {
		/* populate the message text */
		ScrollView sv = new ScrollView(mContext);
		// Wrapping the TextView in a ScrollView lets a long message scroll inside the dialog.
		final TextView tv = new TextView(mContext);
		tv.setTextSize(14);
		tv.setPadding(8, 4, 4, 4);
		tv.setText(message);
		sv.addView(tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		// An icon id of 0 means no icon is set.
		if (iconResId != 0)
			builder.setIcon(iconResId);
		// Cancelable, so the back key also closes the dialog besides Done.
		builder.setCancelable(true);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setView(sv);
		// Returned unshown so the caller can adjust it first; showAlertDialog builds and shows it
		// in one step.
		return builder.create();
	}

	public static void showAlertDialog(Context mContext, int iconResId, String title,
			String message) {
		buildAlertDialog(mContext, iconResId, title, message).show();
	}

	/** Generating a populated alert dialog box -- w/ Web View */
	public static Dialog buildDialogWV(Context mContext, int iconResId, String title, String url) {
		ScrollView sv = new ScrollView(mContext);
		// The WebView starts loading the url as soon as it is built, before the dialog is shown.
		WebView wv = new WebView(mContext);
		wv.loadUrl(url);
		sv.addView(wv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		if (iconResId != 0)
			builder.setIcon(iconResId);
		builder.setCancelable(true);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setView(sv);
		return builder.create();
	}

	public static void showAlertDialogWV(Context mContext, int iconResId, String title, String url) {
		buildDialogWV(mContext, iconResId, title, url).show();
	}

	/** Generate a anoying alert dialog box */
	public static void showAndFinish(Context mContext, int iconResId, String title, String message,
			DialogInterface.OnClickListener listener) {
		/* populate the structured message text */
		ScrollView sv = new ScrollView(mContext);
		final TextView tv = new TextView(mContext);
		tv.setTextSize(14);
		tv.setPadding(8, 4, 4, 4);
		tv.setText(message);
		sv.addView(tv);

		/* generate alert dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		if (iconResId != 0)
			builder.setIcon(iconResId);
		// Not cancelable, so the back key does not close it; only Done does, and the caller's
		// listener receives that click.
		builder.setCancelable(false);
		builder.setPositiveButton("Done", listener);
		builder.setView(sv);

		/* show the dialog box */
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showTwoBtnDialog(Context mContext, int iconResId, String title,
			String message, String positiveBtn, String negativeBtn,
			DialogInterface.OnClickListener listener) {
		/* populate the structured message text */
		ScrollView sv = new ScrollView(mContext);
		final TextView tv = new TextView(mContext);
		tv.setTextSize(14);
		tv.setPadding(8, 4, 4, 4);
		tv.setText(message);
		sv.addView(tv);

		/* generate alert dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		if (iconResId != 0)
			builder.setIcon(iconResId);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveBtn, listener);
		// Both buttons share one listener; its which argument is DialogInterface.BUTTON_POSITIVE
		// or BUTTON_NEGATIVE, telling them apart.
		builder.setNegativeButton(negativeBtn, listener);
		builder.setView(sv);

		/* show the dialog box */
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Reads the given database and checks if all the given fields are present in
	 * it. If not then it will throw IllegalArgumentException If database is
	 * broken, then it will throw SQLException
	 */
	public static void checkIsValidDbFile(File dbFile, String table, String[] columns)
			throws IllegalArgumentException, SQLiteException {
		// Opened read-only, and the unfiltered distinct query is used only to obtain the table's
		// column set. getColumnIndexOrThrow throws IllegalArgumentException at the first missing
		// name, so a normal return means every name is present; an empty array always passes.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.query(true, table, null, null, null, null, null, null, null);
		try {
			for (String col : columns) {
				cursor.getColumnIndexOrThrow(col);
			}
		} finally {
			// Runs whether the column check passes or throws, closing the cursor before the
			// database.
			cursor.close();
			db.close();
		}
	}

	public static void sendFeedback(Context ctx, String dialogTitle, String[] tos,
			String subject) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			ctx.startActivity(Intent.createChooser(i, dialogTitle));
			// The toast appears right after the chooser starts, not after an email is sent.
			Toast.makeText(ctx, "Please do not change the subject line", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "Failed to send email, Try again", Toast.LENGTH_LONG).show();
		}
	}

	public static void shareMsg(Context ctx, String subject, String msg) {
		try {
			ctx.startActivity(Intent.createChooser(getShareIntent(subject, msg), "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "ERROR: Failed to process request. " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getShareIntent(String subject, String msg) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return sharingIntent;
	}

	public static void openBriravikPlayStore(Context ctx) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The market search query lists the store apps of the named publisher.
			intent.setData(Uri.parse("market://search?q=pub:briravik"));
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "Google Play not installed!", Toast.LENGTH_LONG).show();
		}
	}
}
