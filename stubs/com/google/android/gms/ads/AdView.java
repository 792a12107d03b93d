/*
 * Stand-in for the ad service's banner view, which no package registry serves. It shows no ad:
 * a loaded request only puts a plain "Ad" label in the banner's place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
