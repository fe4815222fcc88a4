/*
 * Checks that SettingsActivity starts with sound and notifications on, stores each radio click in
 * default preferences as 0 or 1, and shows the stored choice again in a newly built instance.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void choicesAreStoredAndShownAgain() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonSoundOn)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonNotificationOn)).isChecked());
		settings.findViewById(R.id.radioButtonSoundOff).performClick();
		settings.findViewById(R.id.radioButtonNotificationOff).performClick();
		// The getInt default is the opposite of the expected value, so this passes only if 0 was
		// actually written.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.gamesound), 1));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.gamenotification), 1));

		// A new instance carries nothing over from the first, so only the preferences can restore
		// the off choices.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonSoundOff)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonNotificationOff)).isChecked());
		settings.findViewById(R.id.radioButtonSoundOn).performClick();
		// Here the default is 0, so 1 must have been stored by the click.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.gamesound), 0));
	}
}
