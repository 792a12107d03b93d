/*
 * Stand-in for the ad service's request, which no package registry serves. It carries nothing:
 * the stand-in AdView fetches no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
