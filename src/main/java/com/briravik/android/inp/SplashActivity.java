/*
 * Shows a full-screen splash with the app name and version, waits briefly in the background, then
 * checks connectivity. When online it opens TitlesActivity and closes. When offline it shows a
 * two-button dialog that either opens wireless settings or closes. alreadyShown lets goNext act at
 * most once.
 */
package com.briravik.android.inp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briravik.android.utils.PiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends Activity {

	/**
	 * One listener serves both dialog buttons, and both paths finish this activity.
	 */
	OnClickFinishListener listener = new OnClickFinishListener();

	/**
	 * goNext flips this with compareAndSet, so only the first result gets to start a screen or
	 * show a dialog.
	 */
	private AtomicBoolean alreadyShown = new AtomicBoolean(false);

	public void finishme() {
		finish();
	}

	private void openSettings() {
		Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//this line and the next one are to get full screen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		TextView tv = (TextView)findViewById(R.id.name);
		tv.setText(getResources().getString(R.string.app_name));
		TextView tv1 = (TextView)findViewById(R.id.version);
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Shows the version name with the code in brackets, such as "1.2(12)".
			tv1.setText(pkgInfo.versionName + "(" + pkgInfo.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AsyncTask<Object, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// After a 1.5 s pause, the task returns status 1 when offline and 0 otherwise.
					// An interruption skips the check and also yields 0, which counts as online.
					Thread.sleep(1500);
					if(!isOnline(SplashActivity.this)) {
						return 1;
					}
				} catch (InterruptedException e) {
					//ignore
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer status) {
				// onPostExecute runs on the main thread, so goNext may show dialogs and start
				// activities.
				goNext(status);
			}

		}.execute();
	}

	private void goNext(Integer status) {
		if(alreadyShown.compareAndSet(false, true)) {
			if(status != 0) {
				PiUtils.showTwoBtnDialog(SplashActivity.this, android.R.drawable.ic_dialog_alert,
						"Connection Error", "You are not connected to internet.",
						"Go to Settings", "Close", listener);//finish here
			} else {
				startActivity(new Intent(SplashActivity.this,TitlesActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result delivered back to this activity closes the splash.
		finish();
	}

	//Method to see if the device is connected to internet
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// All networks are scanned only when an active network exists, and the method returns true
		// on the first one reporting CONNECTED.
		if (netInfo != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
			}
		}
		return false;
	}

	public class OnClickFinishListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface d, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				finishme();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// Settings opens and the splash closes at the same time, so the app must be
				// launched again after connecting.
				openSettings();
				finishme();
				break;
			}
		}
	}
}
