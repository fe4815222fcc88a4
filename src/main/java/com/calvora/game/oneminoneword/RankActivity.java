/*
 * Shows the world ranking list. onCreate first fills the list from ranks stored in the local
 * database. runPostRank then sends the saved email, the saved name and the larger of the high
 * score and current score to the server. When the reply's status is true, the stored ranks are
 * deleted, insertInitData runs and the returned rows are stored. The list is rebuilt from the
 * database either way. RankCustomAdapter draws the rows and bolds the one whose email matches the
 * saved email.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvora.game.classes.Ranks;
import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.userfunctions.WebFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends Activity {

	//Loading Dialog
	ProgressDialog progressDialog;

	//Shared Preferences
	SharedPreferences _sp;

	//Objects
	WebFunctions webFunction;
	DatabaseFunctions dbFunction;

	//ListView
	ListView listViewRank;
	RankCustomAdapter dataAdapter = null;
	ArrayList<Ranks> listRank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		webFunction = new WebFunctions();
		dbFunction = new DatabaseFunctions();

		_sp = PreferenceManager.getDefaultSharedPreferences(this);
		progressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));

		listViewRank = (ListView)findViewById(R.id.listViewRank);

		// Cached ranks are shown at once, so the list is filled while the request is still
		// running.
		showDataAtListView();

		new runPostRank().execute("");

	}

	/**
	 * A new adapter is built on every call rather than updating the old one. This runs from
	 * onCreate and again from onPostExecute.
	 */
	public void showDataAtListView(){
		listRank = dbFunction.getAllRanks(getApplicationContext());
		dataAdapter = new RankCustomAdapter(this, R.layout.listitem_rank, listRank);
		listViewRank.setAdapter(dataAdapter);
	}

	private class RankCustomAdapter extends ArrayAdapter<Ranks> {

		/**
		 * The adapter keeps its own copy of the list, and getView reads rows from this copy. add
		 * appends only to the copy.
		 */
		private ArrayList<Ranks> rankList = new ArrayList<Ranks>();

		public RankCustomAdapter(Context context, int textViewResourceId, ArrayList<Ranks> rankList) {
			super(context, textViewResourceId, rankList);
			this.rankList.addAll(rankList);
		}

		private class ViewHolder {
			TextView textViewRank;
			TextView textViewEmail;
			TextView textViewScore;

		}
		
		@Override
		public void add(Ranks r) {
			rankList.add(r);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A row view is inflated only when none is recycled. Its TextViews are cached in the
			// tag so later reuse skips the findViewById lookups.
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.listitem_rank, null);

				holder = new ViewHolder();
				holder.textViewRank  = (TextView)convertView.findViewById(R.id.textViewRank);
				holder.textViewEmail = (TextView)convertView.findViewById(R.id.textViewEmail);
				holder.textViewScore = (TextView)convertView.findViewById(R.id.textViewScore); 

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			Ranks r = rankList.get(position);
			
			String useremail = _sp.getString(getString(R.string.useremail), "");
			
			// Highlight the current user's row; recycled rows are reset
			if(useremail.equals(r.getEmail())){
				holder.textViewRank.setTypeface(Typeface.DEFAULT_BOLD);
				holder.textViewEmail.setTypeface(Typeface.DEFAULT_BOLD);
				holder.textViewScore.setTypeface(Typeface.DEFAULT_BOLD);
			}else{
				holder.textViewRank.setTypeface(Typeface.DEFAULT);
				holder.textViewEmail.setTypeface(Typeface.DEFAULT);
				holder.textViewScore.setTypeface(Typeface.DEFAULT);
			}
			
			holder.textViewRank.setText(r.getRank());
			// The email column displays the rank's name field.
			holder.textViewEmail.setText(r.getName());
			holder.textViewScore.setText(r.getScore());

			notifyDataSetChanged();

			return convertView;

		}
		
		private String emailToUsername(String email){
			
			String username = "";
			for(int i = 0; i<email.length(); i++){
				if(email.charAt(i) == '@') break;
				
				username += email.charAt(i);
			}
			
			return username;
		}

	}

	/****************************************************************
	 * Post Rank
	 ****************************************************************/
	private class runPostRank extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {			
			String email = _sp.getString(getString(R.string.useremail), "");
			String name = _sp.getString(getString(R.string.username), "");
			
			int highscore = dbFunction.getCurrentHighScore(getApplicationContext());
			int score = dbFunction.getCurrentScore(getApplicationContext());
			
			// The larger of the two scores is sent. For example, high score 40 and score 25 posts
			// 40.
			if(highscore > score) score = highscore;
			
			return webFunction.postWorldrank(email, name, score);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			progressDialog.dismiss();
			
			try {
				
				// Boolean.parseBoolean accepts only "true", ignoring case. Any other status leaves
				// the stored ranks untouched.
				boolean isStatus = Boolean.parseBoolean(json.getJSONObject("result").getString("status"));

				if(isStatus){

					// Delete all ranks
					dbFunction.deleteAllRanks(getApplicationContext());
					dbFunction.insertInitData(getApplicationContext());

					// Get all ranks
					JSONArray resultRanks = json.getJSONArray("data");

					for(int i=0; i< resultRanks.length(); i++){
						JSONObject jsonRank = resultRanks.getJSONObject(i);
						String rank = jsonRank.getString("rank");
						String email = jsonRank.getString("email");
						String name = jsonRank.getString("name");
						String score = jsonRank.getString("score");

						// Insert ranks into DB
						dbFunction.insertRanks(getApplicationContext(), rank, email, name, score);
					}
				}
				
			} catch (JSONException e) {
				// If parsing fails partway, the rows inserted before the failure stay in the
				// database.
				e.printStackTrace();
			}

			// This call sits outside the try block, so the list is refreshed from the database
			// whether the post succeeded or not.
			showDataAtListView();
		}
	}

}
