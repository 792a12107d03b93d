/*
 * Runs the app under Robolectric and prints each screen's visible text instead of asserting
 * anything. Activities are found through the manifest's launcher entries and started with that
 * intent. Each view tree is walked depth first, printing non-empty text with an indent and the
 * rows of any adapter view with a dash prefix. The splash test waits for the splash to queue its
 * next screen and launches that screen too.
 */
package com.briravik.android.inp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from the manifest's launcher entries and prints what each screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void splashThenTitles() throws Exception {
		Activity splash = launch(launcherEntry(".SplashActivity"));
		// Polls for up to five seconds, idling the main looper, until the splash has queued its
		// next activity; peek leaves that intent in place for the get below.
		for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash finished: " + splash.isFinishing() + ", next: " + next.getComponent());
		launch(next);
	}

	@Test
	public void mainActivity() throws Exception {
		Activity activity = launch(launcherEntry(".MainActivity"));
		((DrawerLayout) activity.findViewById(R.id.drawer_layout))
				.openDrawer(activity.findViewById(R.id.left_drawer), false);
		System.out.println("Drawer opened:");
		show(activity);
	}

	/** The manifest's MAIN/LAUNCHER entry of the activity whose name ends so. */
	private Intent launcherEntry(String name) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0)) {
			// The first resolved entry whose class name ends with the given suffix wins; if none
			// does, this throws.
			if (info.activityInfo.name.endsWith(name)) {
				return new Intent(main).setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
			}
		}
		throw new IllegalStateException("No launcher entry " + name);
	}

	private Activity launch(Intent intent) throws Exception {
		// The class to build comes from the intent's component, and the intent is passed along so
		// the activity sees its extras.
		return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get());
	}

	private Activity show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
		return activity;
	}

	private void print(View v, String indent) {
		// Hidden or gone views, and everything under them, are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		// Adapter views are printed through fresh row views built by their adapter rather than
		// through their children, so rows off screen are printed too.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
