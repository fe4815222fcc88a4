/*
 * Checks the game-over screen with a stored game of 40 points and no life left: a score above the
 * stored high score is shown with a high-score label and saved, a tie is not, and Back opens the
 * start screen.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.calvora.game.userfunctions.DatabaseFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameoverActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	DatabaseFunctions db = new DatabaseFunctions();

	@Before
	public void storeAGame() {
		// Runs before each test, so both start from the starting values with life 0 and score 40.
		db.insertInitData(app);
		db.updateLife(app, 0);
		db.updateScore(app, 40);
	}

	@Test
	public void aNewHighScoreIsShownAndStoredAndBackOpensTheStart() {
		// 40 beats 30, so the label is added and the high score becomes 40.
		db.updateHighScore(app, 30);
		GameoverActivity gameover = Robolectric.buildActivity(GameoverActivity.class).setup().get();
		assertEquals("Your score: 40 (High Score)", ((TextView) gameover.findViewById(R.id.textViewScore)).getText().toString());
		assertEquals(40, db.getCurrentHighScore(app));

		gameover.buttonBack_Click(null);
		assertEquals(StartActivity.class.getName(), shadowOf(gameover).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTieIsNoNewHighScore() {
		// 40 equal to the high score of 40 is not a new high score, so the text has no label.
		db.updateHighScore(app, 40);
		GameoverActivity gameover = Robolectric.buildActivity(GameoverActivity.class).setup().get();
		assertEquals("Your score: 40", ((TextView) gameover.findViewById(R.id.textViewScore)).getText().toString());
		assertEquals(40, db.getCurrentHighScore(app));
	}
}
