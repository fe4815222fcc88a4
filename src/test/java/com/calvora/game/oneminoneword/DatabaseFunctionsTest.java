/*
 * Checks the game-value and question methods of DatabaseFunctions against the Robolectric
 * application's database: that the starting values are written only once, that a reset restores
 * them but keeps the high score, that questions are numbered from 1 in insertion order, and that
 * updates count the rows they change. Each test expects an empty database at its start.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvora.game.userfunctions.DatabaseFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseFunctionsTest {
	Application app = RuntimeEnvironment.getApplication();
	DatabaseFunctions db = new DatabaseFunctions();

	@Test
	public void insertInitDataWritesTheStartingValuesOnce() {
		// A level never stored reads as 0, which is how the start shows the database is empty.
		assertEquals(0, db.getCurrentLevel(app));
		db.insertInitData(app);
		assertEquals(500, db.getCurrentCoin(app));
		assertEquals(1, db.getCurrentLevel(app));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals(2, db.getDigitCountValue(app));

		// After values change, a second insertInitData must leave them: level stays 5 and coin 20,
		// not 1 and 500.
		db.updateLevel(app, 5);
		db.updateCoin(app, 20);
		db.insertInitData(app);
		assertEquals(5, db.getCurrentLevel(app));
		assertEquals(20, db.getCurrentCoin(app));
	}

	@Test
	public void updateInitDataResetsAllButTheHighScoreAndEmptiesTheQuestions() {
		db.insertInitData(app);
		db.updateCoin(app, 3);
		db.updateLevel(app, 9);
		db.updateLife(app, 0);
		db.updateScore(app, 70);
		db.updateHighScore(app, 50);
		db.updateWinCount(app, 7);
		db.updateDigitCount(app, 8);
		db.insertQuestion(app, "CAT", "cat.png");

		// The reset puts coin 500, level 1, life 1, score 0, win count 0 and digit count 2 back,
		// keeps the high score of 50 and removes the stored CAT.
		db.updateInitData(app);
		assertEquals(500, db.getCurrentCoin(app));
		assertEquals(1, db.getCurrentLevel(app));
		assertEquals(1, db.getCurrentLife(app));
		assertEquals(0, db.getCurrentScore(app));
		assertEquals(50, db.getCurrentHighScore(app));
		assertEquals(0, db.getCurrentWinCount(app));
		assertEquals(2, db.getDigitCountValue(app));
		assertEquals(0, db.getTotalQuestion(app));
	}

	@Test
	public void getQuestionIsTheNthFromOneAlsoAfterReplacementAndNeverNull() {
		db.insertQuestion(app, "CAT", "cat.png");
		db.insertQuestion(app, "DOG", "dog.png");
		assertEquals("CAT", db.getQuestion(app, 1).getName());
		assertEquals("dog.png", db.getQuestion(app, 2).getImage());

		// Replacing the questions must restart the numbering: SUN becomes question 1, and both 3
		// (past the end) and 0 give empty text, not null.
		db.deleteAllQuestions(app);
		db.insertQuestion(app, "SUN", "sun.png");
		db.insertQuestion(app, "CAR", "car.png");
		assertEquals(2, db.getTotalQuestion(app));
		assertEquals("SUN", db.getQuestion(app, 1).getName());
		assertEquals("CAR", db.getQuestion(app, 2).getName());
		assertEquals("", db.getQuestion(app, 3).getName());
		assertEquals("", db.getQuestion(app, 0).getImage());
	}

	@Test
	public void digitAndWinCountRoundTripOnceStored() {
		// Before the starting values exist an update matches no row, so it returns 0 and the value
		// still reads 0; after insertInitData the same update returns 1.
		assertEquals(0, db.updateDigitCount(app, 5));
		assertEquals(0, db.getDigitCountValue(app));

		db.insertInitData(app);
		assertEquals(1, db.updateDigitCount(app, 5));
		assertEquals(5, db.getDigitCountValue(app));
		assertEquals(1, db.updateWinCount(app, 14));
		assertEquals(14, db.getCurrentWinCount(app));
	}
}
