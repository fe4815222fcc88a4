/*
 * Runs the word-fetching service against the test game server and checks how far it gets. It must
 * run as a foreground service and stop itself when done, leaving the digit count at the last
 * length fetched and the questions in the database, in rising word length.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.calvora.game.services.GetNamesService;
import com.calvora.game.userfunctions.WebFunctions;

import gameserver.GameServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetNamesServiceTest extends ServerFixture {

	@Test
	public void fetchesFourToEightLetterWordsOneLengthAtATimeThenStops() throws Exception {
		launch();
		final GetNamesService service = Robolectric.buildService(GetNamesService.class).create().startCommand(0, 1).get();
		// A foreground notification must be shown while the service fetches.
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// Fetching ends at a digit count of 8 with 48 questions; question 1 is CAT, 9 is TREE and
		// 48 is BASEBALL, so shorter words come first, and the level is left at 1.
		assertEquals(8, db.getDigitCountValue(app));
		assertEquals(48, db.getTotalQuestion(app));
		assertEquals("CAT", db.getQuestion(app, 1).getName());
		assertEquals("TREE", db.getQuestion(app, 9).getName());
		assertEquals("BASEBALL", db.getQuestion(app, 48).getName());
		assertEquals(1, db.getCurrentLevel(app));
	}

	@Test
	public void aLengthTheServerHasNoWordsForEndsTheFetching() throws Exception {
		// The server is restarted with a word list of only CAT and TREE, and the static server
		// address is changed before launch so every later request reaches the new one.
		server.stop();
		Path words = Files.createTempFile("words", ".txt");
		Files.write(words, Arrays.asList("CAT", "TREE"));
		server = new GameServer(0, words.toString());
		WebFunctions.serverUrl = server.url();
		launch();
		final GetNamesService service = Robolectric.buildService(GetNamesService.class).create().startCommand(0, 1).get();

		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// With no five-letter words the service stops at a digit count of 4, with the 2 words
		// stored.
		assertEquals(4, db.getDigitCountValue(app));
		assertEquals(2, db.getTotalQuestion(app));
	}
}
