/*
 * Checks the level screen: its high-score text, and its buttons for settings, about, rating and
 * world rank. Connecting a rank account lists the device's Google accounts, stores the one picked,
 * and asks the server whether it knows that email; a known email takes its name from the server,
 * an unknown one asks for a name first. Either way the rank screen opens, and once a name is
 * stored the rank button opens it with no dialog.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvora.game.userfunctions.WebFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest extends ServerFixture {

	private LevelActivity openLevelScreen() throws Exception {
		return Robolectric.buildActivity(LevelActivity.class, launch()).setup().get();
	}

	/**
	 * Reads a string preference by its resource key; a key never stored reads as empty.
	 */
	private String stored(int key) {
		return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(key), "");
	}

	/**
	 * Presses the rank button with the device's accounts, picks the first and connects it.
	 */
	private void connectAccount(LevelActivity level, String... emails) throws Exception {
		for (String email : emails) {
			shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
		}
		// An account of another type is added so the dialog's item count shows that only Google
		// accounts are listed.
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.example"));
		level.btnRankClick(new Button(level));
		AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(emails.length, accounts.getListView().getAdapter().getCount());
		Button connect = accounts.getButton(AlertDialog.BUTTON_POSITIVE);
		// Connect stays disabled until an account is picked, and picking item 0 chooses the first
		// email given.
		assertFalse(connect.isEnabled());
		shadowOf(accounts).clickOnItem(0);
		assertTrue(connect.isEnabled());
		connect.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(emails[0], stored(R.string.useremail));
	}

	@Test
	public void levelScreenShowsTheBetterOfScoreAndHighScoreAndOpensTheSettings() throws Exception {
		Intent intent = launch();
		db.updateScore(app, 12);
		db.updateHighScore(app, 5);
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
		// The text takes the larger of score and high score: 12 against 5 shows 12.
		assertEquals("High Score: 12", ((TextView) level.findViewById(R.id.textViewHighScore)).getText().toString());

		level.btnSettingsClick(new Button(level));
		assertEquals(SettingsActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKnownAccountTakesItsNameFromTheServerAndOpensTheRank() throws Exception {
		// Posting a rank first makes the server know this email, so the check gives back the name
		// Ann to store.
		new WebFunctions().postWorldrank("ann@gmail.com", "Ann", 10);
		LevelActivity level = openLevelScreen();
		connectAccount(level, "ann@gmail.com", "ann.work@gmail.com");
		assertEquals(RankActivity.class.getName(), nextStarted(level).getComponent().getClassName());
		assertEquals("Ann", stored(R.string.username));
	}

	@Test
	public void anUnknownAccountIsAskedForANameThenTheRankOpensAtOnce() throws Exception {
		LevelActivity level = openLevelScreen();
		connectAccount(level, "bob@gmail.com");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Please enter your name".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) ((LinearLayout) shadowOf(nameDialog).getView()).getChildAt(0);
		Button done = nameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Done stays disabled while the name is empty or only spaces.
		assertFalse(done.isEnabled());
		name.setText("   ");
		assertFalse(done.isEnabled());
		name.setText("abcdefghijklmnopqrstuvwxyz");
		// The field keeps at most 20 characters of the 26 typed.
		assertEquals(20, name.getText().length());
		name.setText("  Bob  ");
		assertTrue(done.isEnabled());
		done.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The spaces around the name are removed before it is stored.
		assertEquals("Bob", stored(R.string.username));
		assertEquals(RankActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());

		ShadowAlertDialog.reset();
		// With a name stored, the rank button opens the rank screen at once and no dialog appears.
		level.btnRankClick(new Button(level));
		assertEquals(RankActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutAndRateStartTheirIntents() throws Exception {
		LevelActivity level = openLevelScreen();
		level.btnAboutClick(new Button(level));
		Intent about = shadowOf(level).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), about.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, about).setup().get();
		// The about screen's first content view is a text showing the about string.
		TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.about), text.getText().toString());

		level.btnRateClick(new Button(level));
		Intent rate = shadowOf(level).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens the store page of this package as a view intent.
		assertEquals("https://play.google.com/store/apps/details?id=com.calvora.game.oneminoneword", rate.getDataString());
	}
}
