/*
 * Stand-in for the ad service's request (the ad library is not available here): built with
 * new AdRequest.Builder().build() and handed to AdView.loadAd, which ignores it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
