/*
 * Robolectric tests for SplashActivity. The splash shows the app name and version, then opens
 * TitlesActivity when online. When offline it offers a Connection Error dialog: the positive
 * button opens wireless settings, and the negative button only closes the splash.
 */
package com.briravik.android.inp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Starts the splash and waits out its pause. */
	static SplashActivity start() throws InterruptedException {
		SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
		assertEquals("Indian eNews Papers", ((TextView) a.findViewById(R.id.name)).getText());
		assertEquals("1.0(1)", ((TextView) a.findViewById(R.id.version)).getText());
		// The splash pauses before it moves on, so this polls up to 50 times at 100 ms, about five
		// seconds, idling the main looper each time. Polling stops when the splash finishes or a
		// dialog appears.
		for (int i = 0; i < 50 && !a.isFinishing()
				&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	static void offline() {
		// Clearing the active network info makes the device look offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void onlineOpensTitles() throws Exception {
		SplashActivity a = start();
		assertTrue(a.isFinishing());
		// Online, the next started activity is TitlesActivity.
		assertEquals(TitlesActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineOffersSettings() throws Exception {
		offline();
		SplashActivity a = start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection Error", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Either dialog button also finishes the splash.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void offlineCloseFinishes() throws Exception {
		offline();
		SplashActivity a = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Close starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}
}
