/*
 * Drives the game screen through the level screen and checks, through views, stored values and
 * preferences, how the twelve letter tiles fill the answer slots, what a solved level, time
 * running out, hints and tile removal do to coin, score, life, level and win count, and how
 * leaving keeps the remaining time. The helpers open a game as the Start button does and tap tiles
 * by letter. Timing cases move the main looper forward by set durations instead of waiting.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends ServerFixture {

	/**
	 * Launches the game, then opens the level as the level screen's Start button does.
	 */
	private GameActivity openGame() throws Exception {
		launch();
		return startFromLevelScreen();
	}

	/**
	 * Also used to open a second game within one test after stored values were changed.
	 */
	private GameActivity startFromLevelScreen() throws Exception {
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		level.findViewById(R.id.buttonStart).performClick();
		// The level screen closes itself once it has started the game.
		assertTrue(level.isFinishing());
		Intent intent = nextStarted(level);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		final GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The picture arrives after the screen is built, so the test waits until the shown bitmap
		// is 64 pixels wide before tapping anything.
		waitFor(() -> ((BitmapDrawable) game.imgView.getDrawable()).getBitmap().getWidth() == 64);
		return game;
	}

	/**
	 * The order matches the twelve tile buttons of the screen; tap searches them in this order.
	 */
	private Button[] tiles(GameActivity game) {
		return new Button[] { game.qbutton1, game.qbutton2, game.qbutton3, game.qbutton4, game.qbutton5, game.qbutton6,
				game.qbutton7, game.qbutton8, game.qbutton9, game.qbutton10, game.qbutton11, game.qbutton12 };
	}

	private int shownTiles(GameActivity game) {
		int shown = 0;
		for (Button tile : tiles(game)) {
			shown += tile.isShown() ? 1 : 0;
		}
		return shown;
	}

	/**
	 * Each letter clicks the first shown tile with that text; a letter no shown tile carries is
	 * passed over, so a bad spelling fails only at the asserts.
	 */
	private void tap(GameActivity game, String letters) {
		for (char letter : letters.toCharArray()) {
			for (Button tile : tiles(game)) {
				if (tile.isShown() && tile.getText().toString().equals("" + letter)) {
					tile.performClick();
					break;
				}
			}
		}
	}

	/**
	 * Works only while the timer shows a number; once it reads "Time's up!" the parse throws.
	 */
	private int secondsLeft(GameActivity game) {
		return Integer.parseInt(game.txtTimer.getText().toString());
	}

	private void waitForResultButtons(final GameActivity game) throws Exception {
		// The back button exists only after a result is shown, hence the null test before its
		// visibility.
		waitFor(() -> game.buttonBack != null && game.buttonBack.getVisibility() == View.VISIBLE);
	}

	@Test
	public void gameScreenShowsThePictureTheSlotsAndTheTiles() throws Exception {
		GameActivity game = openGame();
		// The three-letter answer shows slot three but hides slot four, and nine extra letters
		// make up the twelve tiles.
		assertEquals("CAT", GameActivity.ansString);
		assertEquals(View.VISIBLE, game.button3.getVisibility());
		assertEquals(View.GONE, game.button4.getVisibility());
		assertEquals(9, GameActivity.extraString.length());
		char[] letters = new char[12];
		for (int i = 0; i < 12; i++) {
			letters[i] = tiles(game)[i].getText().charAt(0);
		}
		// Sorting both sides checks that the tiles hold exactly the answer letters plus the
		// extras, in any order.
		char[] expected = ("CAT" + GameActivity.extraString).toCharArray();
		Arrays.sort(letters);
		Arrays.sort(expected);
		assertEquals(new String(expected), new String(letters));
		assertTrue(game.findViewById(R.id.adView) instanceof AdView);
		// More than 55 of the 60 seconds must remain just after opening.
		assertTrue(secondsLeft(game) > 55);
	}

	@Test
	public void tilesFillTheSlotsInOrderAndASlotSendsItsLetterBack() throws Exception {
		GameActivity game = openGame();
		// A and C fill slots one and two in tap order and their two tiles hide, leaving 10.
		tap(game, "AC");
		assertEquals("A", game.button1.getText().toString());
		assertEquals("C", game.button2.getText().toString());
		assertEquals(10, shownTiles(game));

		// Clicking a filled slot empties it and shows its tile again; the next letter then goes
		// into that first empty slot.
		game.button1.performClick();
		assertEquals("", game.button1.getText().toString());
		assertEquals(11, shownTiles(game));
		tap(game, "T");
		assertEquals("T", game.button1.getText().toString());
	}

	@Test
	public void aFullWrongAnswerTurnsPink() throws Exception {
		GameActivity game = openGame();
		// All slots filled in the wrong order turns the text pink and shows no result buttons.
		tap(game, "TAC");
		assertEquals(Color.parseColor("#F6358A"), game.button1.getCurrentTextColor());
		assertNull(game.buttonContinue);
	}

	@Test
	public void solvingALevelStoresTheRewardAndContinueOpensTheNextLevel() throws Exception {
		GameActivity game = openGame();
		int seconds = secondsLeft(game);
		tap(game, "CAT");
		assertEquals(Color.parseColor("#52D017"), game.button1.getCurrentTextColor());
		waitForResultButtons(game);
		assertEquals(View.VISIBLE, game.buttonContinue.getVisibility());
		assertEquals("" + seconds, game.txtTimer.getText().toString());
		// The reward comes from the seconds left, frozen on the timer: with 58 seconds the score
		// is 58 / 3 = 19 and the coins 500 + 58 / 10 = 505.
		assertEquals(seconds / 3, db.getCurrentScore(app));
		assertEquals(500 + seconds / 10, db.getCurrentCoin(app));
		assertEquals(2, db.getCurrentLevel(app));
		assertEquals(1, db.getCurrentWinCount(app));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals("2", game.textViewNewLevel.getText().toString());
		assertEquals("CAT", game.textViewCorrectAns.getText().toString());

		game.buttonContinue.performClick();
		assertEquals(GameActivity.class.getName(), nextStarted(game).getComponent().getClassName());
		// The next game is built without the intent, yet it reads DOG, the second question, and
		// shows the score just earned.
		GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("DOG", GameActivity.ansString);
		assertEquals("" + (seconds / 3), next.buttonScore.getText().toString());
	}

	@Test
	public void theFifteenthWinGivesALifeALateWinOnePointAndOneCoinAndBackOpensTheLevelScreen() throws Exception {
		launch();
		// Fourteen earlier wins make this the fifteenth, and 8000 milliseconds of saved time puts
		// the game at 10 seconds or less.
		db.updateWinCount(app, 14);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(app.getString(R.string.remaintime), 8000).commit();
		GameActivity game = startFromLevelScreen();
		assertTrue(secondsLeft(game) <= 10);
		tap(game, "CAT");
		waitForResultButtons(game);
		// The fifteenth win adds a life (1 to 2) and sets the win count back to 0.
		assertEquals(2, db.getCurrentLife(app));
		assertEquals(0, db.getCurrentWinCount(app));
		// With so few seconds the test expects a flat 1 point and 1 coin (500 to 501), not seconds
		// / 3 and seconds / 10.
		assertEquals(1, db.getCurrentScore(app));
		assertEquals(501, db.getCurrentCoin(app));

		game.buttonBack.performClick();
		assertEquals(LevelActivity.class.getName(), nextStarted(game).getComponent().getClassName());
	}

	@Test
	public void hintSpendsFortyCoinsAndLocksACorrectLetterOrRefusesWhenShort() throws Exception {
		GameActivity game = openGame();
		// A hint costs 40 coins, 500 to 460, and fixes exactly one slot with its correct letter,
		// which then can't be clicked.
		game.actionbutton1.performClick();
		assertEquals(460, db.getCurrentCoin(app));
		assertEquals("460", game.buttonCoins.getText().toString());
		assertEquals(1, game.fixCharPos[0] + game.fixCharPos[1] + game.fixCharPos[2]);
		Button[] slots = { game.button1, game.button2, game.button3 };
		for (int i = 0; i < 3; i++) {
			if (game.fixCharPos[i] == 1) {
				assertEquals("" + "CAT".charAt(i), slots[i].getText().toString());
				assertFalse(slots[i].isEnabled());
			}
		}

		// With 39 coins, one short of the price, the hint is refused with a toast and neither
		// coins nor slots change.
		db.updateCoin(app, 39);
		game = startFromLevelScreen();
		game.actionbutton1.performClick();
		assertEquals("You have not enough coin.", ShadowToast.getTextOfLatestToast());
		assertEquals(39, db.getCurrentCoin(app));
		assertEquals(0, game.fixCharPos[0] + game.fixCharPos[1] + game.fixCharPos[2]);
	}

	@Test
	public void hintWithEveryAnswerLetterInTheSlotsMovesOneAndLeavesNoCopy() throws Exception {
		GameActivity game = openGame();
		// Two removes leave only C, A and T; tapping TCA fills the slots in that wrong order.
		game.actionbutton2.performClick();
		game.actionbutton2.performClick();
		tap(game, "TCA");
		// The hint moves T from slot one to its place, slot three, sends the A there back to the
		// tiles (one shown) and leaves no second T; tapping A then fills slot one.
		game.actionbutton1.performClick();
		assertEquals("", game.button1.getText().toString());
		assertFalse(game.button1.isEnabled());
		assertEquals("C", game.button2.getText().toString());
		assertEquals("T", game.button3.getText().toString());
		assertEquals(1, game.fixCharPos[2]);
		assertEquals(1, shownTiles(game));
		tap(game, "A");
		assertEquals("A", game.button1.getText().toString());
	}

	@Test
	public void removeTakesHalfTheExtrasTwiceThenIsDisabledOrRefusesWhenShort() throws Exception {
		GameActivity game = openGame();
		// Remove costs 60 coins: the first takes 4 of the 9 extras (12 to 8 shown), the second the
		// other 5 (3 left, 380 coins), and then the button is disabled.
		game.actionbutton2.performClick();
		assertEquals(8, shownTiles(game));
		assertEquals(440, db.getCurrentCoin(app));
		game.actionbutton2.performClick();
		assertEquals(3, shownTiles(game));
		assertEquals(380, db.getCurrentCoin(app));
		assertFalse(game.actionbutton2.isEnabled());

		// With 59 coins the remove is refused and all 12 tiles stay shown.
		db.updateCoin(app, 59);
		game = startFromLevelScreen();
		game.actionbutton2.performClick();
		assertEquals("You have not enough coin.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, shownTiles(game));
		assertEquals(59, db.getCurrentCoin(app));
	}

	@Test
	public void timeRunningOutCostsALifeAndBackLeadsToGameOver() throws Exception {
		GameActivity game = openGame();
		// Moving the looper 63 seconds passes the full minute, so the game ends by time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
		assertEquals("Time's up!", game.txtTimer.getText().toString());
		waitForResultButtons(game);
		// Running out of time takes the only life and gives no score, so Continue stays hidden and
		// Back leads to game over.
		assertEquals(0, db.getCurrentLife(app));
		assertEquals(0, db.getCurrentScore(app));
		assertEquals(View.INVISIBLE, game.buttonContinue.getVisibility());

		game.buttonBack.performClick();
		assertEquals(GameoverActivity.class.getName(), nextStarted(game).getComponent().getClassName());
	}

	@Test
	public void aClosedGameScreenLosesNoLifeWhenItsMinuteWouldHaveEnded() throws Exception {
		launch();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// The screen is destroyed before its minute ends; afterwards life and level must be
		// unchanged and the timer never reaches "Time's up!".
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals(1, db.getCurrentLevel(app));
		assertFalse("Time's up!".equals(controller.get().txtTimer.getText().toString()));
	}

	@Test
	public void leavingWithFifteenSecondsOrMoreSavesThemAndTheNextGameResumes() throws Exception {
		GameActivity game = openGame();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		int seconds = secondsLeft(game);
		// Leaving with time left asks through an Exit Game dialog; confirming it stores the
		// seconds left, times 1000, as the remaining time and opens the level screen.
		game.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", shadowOf(exit).getTitle().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(seconds * 1000L, PreferenceManager.getDefaultSharedPreferences(app).getLong(app.getString(R.string.remaintime), 0));
		assertEquals(LevelActivity.class.getName(), nextStarted(game).getComponent().getClassName());

		game = startFromLevelScreen();
		// The resumed game starts from the saved seconds, with 2 seconds of slack for the time the
		// reopening takes.
		assertTrue(secondsLeft(game) <= seconds + 2);
		// Running until 14 seconds remain puts the game below the saving limit, so Back then opens
		// no dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsLeft(game) - 14));
		ShadowAlertDialog.reset();
		game.buttonBackClick(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void speechOnlyWhenTheSoundSettingIsOn() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		GameActivity game = openGame();
		// the speech engine reports that it is ready
		shadowOf(game.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
		List<String> spoken = shadowOf(game.tts).getSpokenTextList();
		assertEquals("Time start now, you have one minute to complete the level.", spoken.get(0));
		// The countdown is spoken as numbers, so "5" is among the words heard within 56 seconds.
		assertTrue(spoken.contains("5"));

		// With the sound setting at 0 the next game speaks nothing, even once the engine reports
		// it is ready.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.gamesound), 0).commit();
		game = startFromLevelScreen();
		shadowOf(game.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
		assertEquals(0, shadowOf(game.tts).getSpokenTextList().size());
	}
}
