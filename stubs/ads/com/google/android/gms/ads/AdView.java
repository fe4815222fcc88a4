/*
 * Stand-in for the ad service's banner view (the ad library is not available here). It is an
 * empty view that inflates from the layout; loadAd shows no ad and asks no server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
