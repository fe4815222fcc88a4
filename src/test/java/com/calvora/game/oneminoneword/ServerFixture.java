package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.userfunctions.WebFunctions;
import com.calvora.game.utility.MySingleton;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game server stand-in on a free port for each test and points the game at it.
 */
public abstract class ServerFixture {
	protected GameServer server;
	protected Application app;
	protected DatabaseFunctions db = new DatabaseFunctions();

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0, "stubs/server/words.txt");
		WebFunctions.serverUrl = server.url();
		// static, so a game over in one test would turn the next first start into a reset
		StartActivity.gameover = 0;
		// the image loader is kept for the process; each test has an application of its own
		Field instance = MySingleton.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, letting background tasks and image loads finish, until the condition
	 * holds; fails after ten seconds.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * The intent of the next activity that this one starts, waited for.
	 */
	protected Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * The game as the launcher starts it; returns the intent of the screen it opens.
	 */
	protected Intent launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return nextStarted(Robolectric.buildActivity(StartActivity.class, launcher).setup().get());
	}
}
