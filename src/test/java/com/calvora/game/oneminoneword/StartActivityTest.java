/*
 * Drives the start screen against the local GameServer for five cases: first launch, a saved game,
 * a game over, a stopped server and no network. launch builds StartActivity from the launcher
 * intent and waits for the intent it starts. Each test then reads the database through
 * DatabaseFunctions to see what was stored. The assertions expect eight three-letter words, with
 * CAT first.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.calvora.game.services.GetNamesService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends ServerFixture {

	@Test
	public void firstStartStoresTheThreeLetterWordsAndOpensTheLevelScreen() throws Exception {
		Intent next = launch();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		final LevelActivity level = Robolectric.buildActivity(LevelActivity.class, next).setup().get();
		assertEquals("1", ((TextView) level.findViewById(R.id.textViewLevel)).getText().toString());
		// GameServer builds the link from the request's Host header, so it carries the test port.
		// A loaded bitmap 64 wide matches the square it draws.
		assertEquals(server.url() + "image/CAT.png", level.imgViewTemp.getImageURL());
		waitFor(() -> level.imgViewTemp.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) level.imgViewTemp.getDrawable()).getBitmap().getWidth());
		// A fresh start is expected to store 500 coins, level 1, one life and words of three
		// letters.
		assertEquals(500, db.getCurrentCoin(app));
		assertEquals(1, db.getCurrentLevel(app));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals(3, db.getDigitCountValue(app));
		assertEquals(8, db.getTotalQuestion(app));
		assertEquals("CAT", db.getQuestion(app, 1).getName());
		// The names service starts on first launch, while the saved-game test expects no service
		// at all.
		assertEquals(GetNamesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void savedGameOpensTheLevelScreenAfterASecondWithoutFetching() throws Exception {
		db.insertInitData(app);
		db.updateLevel(app, 4);
		db.insertQuestion(app, "OWL", "owl.png");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// After 500 ms of looper time no screen has opened yet; nextStarted keeps idling until one
		// does, so the delay is longer than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(start).getNextStartedActivity());

		assertEquals(LevelActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		assertEquals(4, db.getCurrentLevel(app));
		// Only the one inserted word is left, so nothing was fetched.
		assertEquals(1, db.getTotalQuestion(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void gameOverResetsTheDataKeepsTheHighScoreAndFetchesAgain() throws Exception {
		db.insertInitData(app);
		db.updateLevel(app, 7);
		// No lives left, with every other value moved away from its start, so each reset can be
		// seen.
		db.updateLife(app, 0);
		db.updateCoin(app, 10);
		db.updateScore(app, 30);
		db.updateHighScore(app, 50);
		db.insertQuestion(app, "OWL", "owl.png");

		launch();
		assertEquals(1, db.getCurrentLevel(app));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals(500, db.getCurrentCoin(app));
		assertEquals(0, db.getCurrentScore(app));
		// The high score of 50 survives while the score goes back to 0.
		assertEquals(50, db.getCurrentHighScore(app));
		assertEquals(8, db.getTotalQuestion(app));
		assertEquals("CAT", db.getQuestion(app, 1).getName());
	}

	@Test
	public void unreachableServerStillOpensTheLevelScreenAndStoresNothing() throws Exception {
		// With the fetch failing, the level screen still opens, and level 0 with no questions
		// means no game data was stored.
		server.stop();
		Intent next = launch();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, db.getCurrentLevel(app));
		assertEquals(0, db.getTotalQuestion(app));
	}

	@Test
	public void noConnectionShowsTheErrorAndOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the start screen find no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cann't connect to 1 Min 1 Word", shadowOf(dialog).getTitle().toString());
		// The neutral button closes the dialog; after idling the activity is finishing and level
		// stays 0.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
		assertEquals(0, db.getCurrentLevel(app));
	}
}
