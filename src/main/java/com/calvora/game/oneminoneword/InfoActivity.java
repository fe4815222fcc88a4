/*
 * Shows the about screen by inflating the info layout; it keeps no state and handles no actions.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
