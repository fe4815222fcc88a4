/*
 * The menu screen before a round shows the current level and the larger of the stored high score
 * and current score, and loads the level's question image through Volley's ImageLoader. Its
 * buttons start the game or open the info, settings or store page. The rank button runs a sign-in
 * chain. With no saved email, a dialog offers the device's Gmail accounts. Once an email is saved,
 * runCheckUserName asks the server for the name linked to it, then either saves that name and
 * opens RankActivity or asks the user for a name. The steps pass state through SharedPreferences
 * and the fields connectemailaccount, items and positivebutton.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calvora.game.classes.Question;
import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.userfunctions.WebFunctions;
import com.calvora.game.utility.EmailFetcher;
import com.calvora.game.utility.MySingleton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelActivity extends Activity{

	//Loading Dialog
    ProgressDialog progressDialog;
	 
	//Shared Preferences
	SharedPreferences _sp;	
			

    //Objects
	DatabaseFunctions dbFunction;
	WebFunctions webFunction;


	//UI Objects
    Button buttonStart; 
    TextView txtLevel;
    TextView txtHighScore;
    public NetworkImageView imgViewTemp;
    
    //volley ImageLoader
  	ImageLoader mImageLoader;
 	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		
		dbFunction = new DatabaseFunctions();
		webFunction = new WebFunctions();
		_sp = PreferenceManager.getDefaultSharedPreferences(this);
		// One themed dialog is created here and shown and dismissed again by every run of
		// runCheckUserName.
		progressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
		 	
		imgViewTemp = (NetworkImageView)findViewById(R.id.imageViewTemp);
		 	
		buttonStart = (Button) findViewById(R.id.buttonStart);
		
        txtLevel = (TextView) findViewById(R.id.textViewLevel);
        txtHighScore = (TextView) findViewById(R.id.textViewHighScore);
		
        int level = dbFunction.getCurrentLevel(getApplicationContext());
        txtLevel.setText(""+level);
        
        int highscore = dbFunction.getCurrentHighScore(getApplicationContext());
        int score = dbFunction.getCurrentScore(getApplicationContext());
        
        // The larger value is shown, so a score not yet saved as a high score still appears. For
        // example, score 30 with high score 25 shows "High Score: 30".
        if(score>highscore){
        	highscore = score;
        }
        
        txtHighScore.setText("High Score: "+highscore);
        
        MySingleton singleton = MySingleton.getInstance(getApplicationContext());

        // The observer's callbacks are empty, so this screen does not react to success or error
        // reports from the singleton.
        singleton.setResponseObserver(new MySingleton.ResponseObserver() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError() {

			}
		});
         
        mImageLoader = singleton.getImageLoader();
         
        // The question is looked up by the current level, and its image URL is fetched and
        // displayed by the NetworkImageView through the shared loader.
        Question obj = dbFunction.getQuestion(getApplicationContext(), level);
		imgViewTemp.setImageUrl(obj.getImage(), mImageLoader);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu with no entries.
		return true;
	}
	
	public void btnStartClick(View v){
		v.playSoundEffect(SoundEffectConstants.CLICK);
		// Finishing first removes this screen from the back stack, so leaving the game does not
		// return here.
		finish();
    	Intent intent = new Intent(this, GameActivity.class);
    	startActivity(intent);
    	overridePendingTransition(0, 0);
	}
	
	public void btnAboutClick(View v){
		v.playSoundEffect(SoundEffectConstants.CLICK);
		Intent intent = new Intent(this, InfoActivity.class);
    	startActivity(intent);
    	overridePendingTransition(0, 0);
	}
	
	public void btnRateClick(View v){
		String url = "https://play.google.com/store/apps/details?id=com.calvora.game.oneminoneword";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * This holds the account picked in the email dialog and stays empty until an item is chosen.
	 * positivebutton points to the positive button of whichever dialog was shown most recently,
	 * because both dialogs overwrite it.
	 */
	String connectemailaccount = "";
	public Button positivebutton;
	public void btnRankClick(View v){
		v.playSoundEffect(SoundEffectConstants.CLICK);

		String useremail = _sp.getString(getString(R.string.useremail), "");
		String username = _sp.getString("username", "");

		// There are three cases. No saved email leads to picking an account, an email without a
		// name leads to the server check, and both present opens the ranking directly.
		if(useremail.equals("")){
			
			//Get Email Accounts
			EmailFetcher emailFetcher = new EmailFetcher();
			List<String> emaillist  = emailFetcher.getAllGmailAccounts(getApplicationContext());
			
			// The array is sized to the list so toArray fills it in place. With no Gmail accounts
			// the dialog shows no choices, and CONNECT stays disabled.
			items = new String[emaillist.size()];
			items = emaillist.toArray(items);
			AlertDialogEmail();
			
		}else if(username.equals("")){
			new runCheckUserName().execute("");
		}else{
        	openRankActivity();
		}
	}
	
	public void openRankActivity(){
		Intent intent = new Intent(this, RankActivity.class);
    	startActivity(intent);
    	overridePendingTransition(0, 0);
	}
	
	public void btnSettingsClick(View v){
		v.playSoundEffect(SoundEffectConstants.CLICK);
		Intent intent = new Intent(this, SettingsActivity.class);
    	startActivity(intent);
    	overridePendingTransition(0, 0);
	}
	
	/**
	 * The dialog's choice index maps directly into this array.
	 */
	String[] items;
	private void AlertDialogEmail(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle("Please connect your account with us");

		// Passing -1 preselects nothing. Picking any entry records it and enables CONNECT.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				connectemailaccount = items[item];
				positivebutton.setEnabled(true);
			}
		});

		builder.setPositiveButton("CONNECT", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if(connectemailaccount.equals("")){
					Toast.makeText(getApplicationContext(), "Didn't select account.", Toast.LENGTH_SHORT).show();
				}else{
					// commit() writes synchronously before the task starts, and the task's
					// doInBackground reads the email back from preferences.
					_sp.edit().putString(getString(R.string.useremail), connectemailaccount).commit();
					new runCheckUserName().execute("");
				}				
			}
		});

		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		// getButton returns the button only after show(), so this lookup must come after
		// alert.show(). Disabling it keeps CONNECT off until an account is chosen.
		positivebutton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		positivebutton.setEnabled(false);
	}
	
	
	private void AlertDialogUserName(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle("Please enter your name");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(this);
		input.setSingleLine(true); // make the edittext single line
		// LengthFilter caps the name at 20 characters while typing.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		layout.setPadding(50,50,50,0);
		input.setHint("Your name here");

		layout.addView(input);

		builder.setView(layout);

		builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The input is trimmed, so a blank entry is rejected. For example, "  Ann " is
				// stored as "Ann".
				String username = input.getText().toString().trim();

				if(username.equals("")){
					Toast.makeText(getApplicationContext(), "Didn't enter your name.", Toast.LENGTH_SHORT).show();
				}else{
					_sp.edit().putString(getString(R.string.username), username).commit();
					openRankActivity();
				}				
			}
		});

		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		positivebutton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		positivebutton.setEnabled(false);

		// DONE is enabled only while the trimmed text is non-empty, which matches the check in the
		// click handler.
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())){
					positivebutton.setEnabled(false);
				}else{
					positivebutton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * The progress dialog is shown on the UI thread, the web call runs in the background, and the
	 * reply is parsed back on the UI thread.
	 */
	private class runCheckUserName extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Connecting...");
			progressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {			
			String email = _sp.getString(getString(R.string.useremail), "");
			
			return webFunction.postCheckUsername(email);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			progressDialog.dismiss();

			try {
				
				// The reply is expected as result.code, a numeric string, plus a data array. Any
				// code other than 200 opens the name dialog, and a missing key throws
				// JSONException, which shows the toast.
				int statusCode = Integer.parseInt(json.getJSONObject("result").getString("code"));

				if(statusCode == 200){
					//Found on the list
					JSONArray resultRank = json.getJSONArray("data");

					// Only the first entry's name is used and saved before RankActivity opens.
					JSONObject jsonRank = resultRank.getJSONObject(0);
					String name = jsonRank.getString("name");
					_sp.edit().putString(getString(R.string.username), name).commit();
					openRankActivity();
					
				}else{

					//Not Found on the list
					AlertDialogUserName();

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Cannot connect to 1 Min 1 Word.", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
