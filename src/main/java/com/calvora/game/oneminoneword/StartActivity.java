/*
 * Decides at launch whether the game needs fresh questions before LevelActivity opens. With no
 * connection it shows an error dialog that closes the app. On a first start (level 0) or after a
 * game over (life 0 or less) it downloads three-letter words in the background and stores them;
 * otherwise it just waits one second. Each of the last three paths ends in startNewActivity, which
 * replaces this screen with LevelActivity.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;

import com.calvora.game.services.GetNamesService;
import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.userfunctions.WebFunctions;
import com.calvora.game.utility.InternetConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	DatabaseFunctions dbFunction;
	WebFunctions webFunction;
	/**
	 * Text for the DIALOG_ERROR dialog, read when onCreateDialog builds it.
	 */
	public static String error_msg = "";
	/**
	 * Set to 1 when the stored life has run out, so processDigit3Json resets the stored data
	 * instead of seeding it.
	 */
	public static int gameover = 0;
	private static final int DIALOG_ERROR_INTERNET_CONNECTION = 1;
	private static final int DIALOG_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		dbFunction = new DatabaseFunctions();
		webFunction = new WebFunctions();

		int level = dbFunction.getCurrentLevel(getApplicationContext());
		InternetConnection conStatus = new InternetConnection();
		if (!conStatus.isOnline(this)) {
			showConnectionError();
		} else {
			if (level == 0) {// first start: fetch the initial questions
				new runGetDigit3().execute("");
			} else {
				int life = dbFunction.getCurrentLife(getApplicationContext());
				if (life <= 0) {// game over: reset the data and fetch new questions
					gameover = 1;
					new runGetDigit3().execute(""); 
				} else {
					new waitForNewActivity().execute("");
				}
			}
		}

	}

	public void startNewActivity() {
		finish();
		// Passing 0 for both animations removes the transition, so the switch to LevelActivity
		// shows no animation.
		overridePendingTransition(0, 0);
		Intent startIntent = new Intent(StartActivity.this, LevelActivity.class);
		startActivity(startIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class runGetDigit3 extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return webFunction.getDigit3();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			processDigit3Json(result);
			// LevelActivity opens after processing whether or not the download succeeded.
			startNewActivity();

		}
	}

	/**
	 * On success the order matters: the init data is seeded or reset first, and a reset clears the
	 * old questions before the new ones are inserted.
	 */
	public void processDigit3Json(JSONObject json) {
		boolean resultBoolValue = false;
		try {
			// Boolean.parseBoolean yields true only for the text true in any case, so any other
			// status skips storing and leaves the database untouched.
			String resultStatus = json.getJSONObject("result").getString("status");
			resultBoolValue = Boolean.parseBoolean(resultStatus);
			if (resultBoolValue) {
				if (gameover == 0) {
					dbFunction.insertInitData(getApplicationContext());
				} else {
					dbFunction.updateInitData(getApplicationContext());
				}
				JSONArray resultImages = json.getJSONArray("data");

				for (int i = 0; i < resultImages.length(); i++) {
					JSONObject jsonImage = resultImages.getJSONObject(i);

					String name = jsonImage.getString("name");
					String image = jsonImage.getString("imagelink");
					dbFunction.insertQuestion(getApplicationContext(), name, image);

				}
				// Marks length 3 as stored. GetNamesService reads this count and adds one, so its
				// first request is for four-letter words.
				dbFunction.updateDigitCount(getApplicationContext(), 3);
				// longer words are fetched in the background
				Intent getNamesService = new Intent(this, GetNamesService.class);
				startService(getNamesService);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void exitApp() {
		finish();
	}

	private class waitForNewActivity extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A fixed one-second pause before moving on when no download is needed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			startNewActivity();
		}

	}

	private void showConnectionError() {
		// showDialog calls onCreateDialog with this id the first time the dialog is shown.
		showDialog(DIALOG_ERROR_INTERNET_CONNECTION);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ERROR_INTERNET_CONNECTION:
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(new ContextThemeWrapper(StartActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
			errorDialog.setTitle("Cann't connect to 1 Min 1 Word");
			errorDialog.setMessage("Please check your mobile network settings and try again.");

			errorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Dismissing this dialog also finishes the activity, so the app closes instead
					// of continuing offline.
					exitApp();
				}
			});

			dialog = errorDialog.create();
			break;
		case DIALOG_ERROR:

			AlertDialog.Builder dbErrorDialog = new AlertDialog.Builder(new ContextThemeWrapper(StartActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
			dbErrorDialog.setTitle("Oops...");
			dbErrorDialog.setMessage(error_msg);

			dbErrorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					finish();
				}
			});
			dialog = dbErrorDialog.create();
			break;
		default:
			break;
		}
		return dialog;
	}

}
