package com.briravik.android.utils;

/**
 * The app's own logger; it writes through android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
