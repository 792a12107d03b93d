/*
 * Treats a license as present when some installed activity handles a VIEW intent carrying the
 * given category. A null category always gives false.
 */
package com.briravik.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class License {

	public static boolean isValidLicense(Context context, String expCategory){
		boolean ret = false;
		if ( null != expCategory ) {
			// Check if key exist for paid version.
			Intent intent = new Intent(Intent.ACTION_VIEW, null);

			intent.addCategory(expCategory);

			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(intent, 0);

			if ( apps.size() > 0 )
				ret = true;
		}
		return ret;
	}
}
