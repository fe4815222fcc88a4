/*
 * Tests the rank screen against the local GameServer that ServerFixture starts. The @Before stores
 * a player's score and high score, one older rank entry, and the signed-in email and name in
 * default preferences. Each test builds RankActivity, runs the main looper until loading settles,
 * then reads rows back through row. One test gives the server a rival first and expects the
 * server's list in place of the stored entry. The other stops the server and expects the stored
 * entry to remain.
 */
package com.calvora.game.oneminoneword;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvora.game.classes.Ranks;
import com.calvora.game.userfunctions.WebFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest extends ServerFixture {

	@Before
	public void storeAPlayer() {
		db.insertInitData(app);
		db.updateScore(app, 15);
		// Ann's row is expected to read 20, so the different score of 15 shows that the high score
		// is what appears in the list.
		db.updateHighScore(app, 20);
		// Old's 99 would top both server entries if it survived, so its absence in the first test
		// shows the stored ranks were replaced.
		db.insertRanks(app, "1", "old@gmail.com", "Old", "99");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.useremail), "ann@gmail.com")
				.putString(app.getString(R.string.username), "Ann").commit();
	}

	/**
	 * Builds a fresh row view and joins rank, name and score with spaces, adding " bold" when the
	 * name uses DEFAULT_BOLD, for example "2 Ann 20 bold".
	 */
	private String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		TextView name = (TextView) row.findViewById(R.id.textViewEmail);
		return ((TextView) row.findViewById(R.id.textViewRank)).getText() + " " + name.getText() + " "
				+ ((TextView) row.findViewById(R.id.textViewScore)).getText() + (name.getTypeface() == Typeface.DEFAULT_BOLD ? " bold" : "");
	}

	@Test
	public void theServerListReplacesTheStoredRanksWithTheUserBold() throws Exception {
		// With Zed at 30 and Ann at 20, the expected order is Zed at rank 1 and Ann at rank 2.
		new WebFunctions().postWorldrank("zed@gmail.com", "Zed", 30);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.listViewRank);
		// Rows arrive asynchronously, so the main looper runs until both are in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("1 Zed 30", row(list, 0));
		assertEquals("2 Ann 20 bold", row(list, 1));
		// The second stored entry holds Ann's email, so the database was rewritten in server order
		// as well.
		Ranks stored = db.getAllRanks(app).get(1);
		assertEquals("ann@gmail.com", stored.getEmail());
	}

	@Test
	public void theStoredRanksStayWhenTheServerIsDown() throws Exception {
		server.stop();
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.listViewRank);
		// The count is 1 before and after loading, so the progress dialog closing is what marks
		// the failed request as handled.
		waitFor(() -> !rank.progressDialog.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1 Old 99", row(list, 0));
		assertEquals(1, db.getAllRanks(app).size());
	}
}
