/*
 * Shows the score of the finished round and records it when it beats the stored high score. Both
 * values are read once from DatabaseFunctions in onCreate. On a new high score the high-score
 * button is animated, the new value is saved and the score is labelled as a high score. The back
 * button finishes this screen and opens StartActivity.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.calvora.game.userfunctions.DatabaseFunctions;

public class GameoverActivity extends Activity {
	
	//Database Object
	DatabaseFunctions dbFunctions;
	
	//Contexts
	final Context context = this;
		
	//UI Objects
	TextView textViewScore;
	Button buttonHighScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameover);
		
		//Initialize Objects
		dbFunctions = new DatabaseFunctions();
				
		textViewScore = (TextView) findViewById(R.id.textViewScore);
		buttonHighScore = (Button) findViewById(R.id.buttonHighScore);
		
		buttonHighScore.setVisibility(View.INVISIBLE);
		
		//Initialize Animation
		Animation hyperspaceHighScore = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_highscore);

		int score = dbFunctions.getCurrentScore(getApplicationContext());
		int highscore = dbFunctions.getCurrentHighScore(getApplicationContext());
		
		// The test is strictly greater, so a tie is an ordinary result. For example, score 12
		// against high score 12 shows "Your score: 12" and stores nothing.
		if(score > highscore){
			buttonHighScore.startAnimation(hyperspaceHighScore);
			// The new value is written only after both reads, so the comparison above always uses
			// the previous high score.
			dbFunctions.updateHighScore(getApplicationContext(), score);
			textViewScore.setText("Your score: "+score+" (High Score)");
		}else{
			textViewScore.setText("Your score: "+score);
		}
	}
	
	public void buttonBack_Click(View v){
		openStartActivity();
	}
	
	public void openStartActivity(){
		finish();
		// Passing 0 for both animations turns off the transition, so StartActivity appears without
		// a slide or fade.
		overridePendingTransition(0, 0);
		
    	Intent intent = new Intent(this, StartActivity.class);
    	startActivity(intent);
	}
}
