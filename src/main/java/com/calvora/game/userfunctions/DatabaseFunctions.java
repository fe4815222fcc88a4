/*
 * Thin wrappers that each open a new DatabaseHandler on the given context and forward one read or
 * write of the game's stored state: coins, level, life, score, high score, win count, digit count,
 * questions and ranks. Only insertInitData and updateInitData combine calls, to seed or reset the
 * whole starting state of a game.
 */
package com.calvora.game.userfunctions;

import android.content.Context;

import com.calvora.game.classes.Question;
import com.calvora.game.classes.Ranks;

import java.util.ArrayList;

public class DatabaseFunctions {
	
	public void insertInitData(Context con){
		DatabaseHandler db = new DatabaseHandler(con);
		int val=db.getLevelValue();
		// Seeds only when the stored level is 0 or less, so calling this while a game already
		// exists leaves every value as it is. The digit count starts at 2, one below the
		// three-letter words StartActivity fetches first.
		if(val<=0){
			db.addInitCoin(500);
			db.addInitLevel(1);
			db.addInitLife(1);
			db.addInitScore(0);
			db.addInitHighScore(0);
			db.addInitWinCount(0);
			db.addInitDigitCount(2);
		}
		
		
	}
	/**
	 * Restores the same starting values as insertInitData without checking the level. It also
	 * deletes every stored question, so the new download starts from an empty list.
	 */
	public void updateInitData(Context con){
		
		updateCoin(con, 500);
		updateLevel(con, 1);
		updateLife(con, 1);
		updateScore(con,0);
		// the high score is kept for a new game
		updateWinCount(con,0);
		updateDigitCount(con,2);
		deleteAllQuestions(con);
		
	}
	
	public void insertRanks(Context con,String rank, String email,String name,String score) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.insertRanks(rank,email,name,score);
		
	}
	
	public ArrayList<Ranks> getAllRanks(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getAllRanks();
		
	}
	public void deleteAllRanks(Context con){
		DatabaseHandler db = new DatabaseHandler(con);
		db.deleteAllRanks();
	}
	
	public void insertQuestion(Context con, String name, String image) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.insertQuestion(name,image);
		
	}

	public Question getQuestion(Context con, int id) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getQuestion(id);
		
	}
	
	public void deleteAllQuestions(Context con){
		DatabaseHandler db = new DatabaseHandler(con);
		db.deleteAllQuestions();
	}
	
	public int getTotalQuestion(Context con){
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getTotalQuestion();
	}
	
	public int getCurrentCoin(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getCoinValue();
	}

	public void updateCoin(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.updateCoin(val);
		
	}
	
	public int getCurrentLevel(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getLevelValue();
	}

	public void updateLevel(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.updateLevel(val);
		
	}
	
	
	public int getCurrentScore(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getScoreValue();
	}

	public void updateScore(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.updateScore(val);
		
	}
	public int getCurrentHighScore(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getHighScoreValue();
	}

	public void updateHighScore(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.updateHighScore(val);
		
	}
	
	public int getCurrentLife(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getLifeValue();
	}

	public void updateLife(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		db.updateLife(val);
		
	}
	
	public int getCurrentWinCount(Context con) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getWinCountValue();
	}
	
	/**
	 * Returns whatever DatabaseHandler.updateWinCount returns; updateInitData ignores the value.
	 */
	public int updateWinCount(Context con,int val) {
		DatabaseHandler db = new DatabaseHandler(con);
		return db.updateWinCount(val);
	}
	
	/**
	 * GetNamesService reads this value and adds one to pick the next word length to request. For
	 * example, a stored 4 makes it ask for five-letter words.
	 */
	public int getDigitCountValue(Context con){
		DatabaseHandler db = new DatabaseHandler(con);
		return db.getDigitCountValue();
	}
	public int updateDigitCount(Context con,int newVal){
		DatabaseHandler db = new DatabaseHandler(con);
		return db.updateDigitCount(newVal);
	}

}
