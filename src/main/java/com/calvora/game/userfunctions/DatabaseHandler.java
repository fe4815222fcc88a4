/*
 * Stores the game's state in one SQLite database. Game values are rows of name and number: the add
 * methods write a value whether or not it exists, the update methods change only a value already
 * added, and the get methods read 0 for a value never stored. Questions are read back by their
 * place in insertion order, and ranks as one list. Every method opens the database through the
 * helper and closes it before returning, so calls hold no connection between them and can come in
 * any order.
 */
package com.calvora.game.userfunctions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvora.game.classes.Question;
import com.calvora.game.classes.Ranks;

import java.util.ArrayList;

/**
 * The game's SQLite store: one row per game value (coin, level, life, score, high score, win
 * count, digit count), the questions in the order they were fetched, and the world ranks.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * The version is what the helper compares against the stored database; raising it runs
	 * onUpgrade, which drops and rebuilds every table and so loses all stored values, questions
	 * and ranks.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "oneminoneword";

	private static final String TABLE_VALUES = "gamevalues";
	private static final String TABLE_QUESTIONS = "questions";
	private static final String TABLE_RANKS = "ranks";

	private static final String KEY_COIN = "coin";
	private static final String KEY_LEVEL = "level";
	private static final String KEY_LIFE = "life";
	private static final String KEY_SCORE = "score";
	private static final String KEY_HIGHSCORE = "highscore";
	private static final String KEY_WINCOUNT = "wincount";
	private static final String KEY_DIGITCOUNT = "digitcount";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The name is the primary key, so each game value has at most one row, and a replace on
		// the same name overwrites it.
		db.execSQL("CREATE TABLE " + TABLE_VALUES + " (name TEXT PRIMARY KEY, value INTEGER)");
		// AUTOINCREMENT never reuses an id, even after all rows are deleted, so ordering by id
		// stays insertion order across refills.
		db.execSQL("CREATE TABLE " + TABLE_QUESTIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_RANKS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rank TEXT, email TEXT, name TEXT, score TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All three tables go, so nothing from the old version survives the upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VALUES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RANKS);
		onCreate(db);
	}

	/* Game values */

	private void addValue(String name, int value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// CONFLICT_REPLACE makes a second add of the same name overwrite the first, for example
		// adding coin 500 and then coin 20 leaves 20.
		getWritableDatabase().insertWithOnConflict(TABLE_VALUES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Closing after each write means the next call reopens the database; nothing else in this
		// class keeps it open.
		close();
	}

	private int updateValue(String name, int value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Only an existing row is changed: a name never added gives 0 rows and stores nothing, and
		// an added one gives 1, since the name is unique.
		int rows = getWritableDatabase().update(TABLE_VALUES, values, "name = ?", new String[] { name });
		close();
		return rows;
	}

	/**
	 * 0 when the value was never stored.
	 */
	private int getValue(String name) {
		// A stored 0 and a missing value both come back as 0, so callers can't tell them apart
		// from this result.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM " + TABLE_VALUES + " WHERE name = ?", new String[] { name });
		int value = 0;
		if (cursor.moveToFirst()) {
			value = cursor.getInt(0);
		}
		cursor.close();
		close();
		return value;
	}

	public void addInitCoin(int value) {
		addValue(KEY_COIN, value);
	}

	public void addInitLevel(int value) {
		addValue(KEY_LEVEL, value);
	}

	public void addInitLife(int value) {
		addValue(KEY_LIFE, value);
	}

	public void addInitScore(int value) {
		addValue(KEY_SCORE, value);
	}

	public void addInitHighScore(int value) {
		addValue(KEY_HIGHSCORE, value);
	}

	public void addInitWinCount(int value) {
		addValue(KEY_WINCOUNT, value);
	}

	public void addInitDigitCount(int value) {
		addValue(KEY_DIGITCOUNT, value);
	}

	public void updateCoin(int value) {
		updateValue(KEY_COIN, value);
	}

	public void updateLevel(int value) {
		updateValue(KEY_LEVEL, value);
	}

	public void updateLife(int value) {
		updateValue(KEY_LIFE, value);
	}

	public void updateScore(int value) {
		updateValue(KEY_SCORE, value);
	}

	public void updateHighScore(int value) {
		updateValue(KEY_HIGHSCORE, value);
	}

	public int updateWinCount(int value) {
		return updateValue(KEY_WINCOUNT, value);
	}

	public int updateDigitCount(int value) {
		return updateValue(KEY_DIGITCOUNT, value);
	}

	public int getCoinValue() {
		return getValue(KEY_COIN);
	}

	public int getLevelValue() {
		return getValue(KEY_LEVEL);
	}

	public int getLifeValue() {
		return getValue(KEY_LIFE);
	}

	public int getScoreValue() {
		return getValue(KEY_SCORE);
	}

	public int getHighScoreValue() {
		return getValue(KEY_HIGHSCORE);
	}

	public int getWinCountValue() {
		return getValue(KEY_WINCOUNT);
	}

	public int getDigitCountValue() {
		return getValue(KEY_DIGITCOUNT);
	}

	/* Questions */

	public void insertQuestion(String name, String image) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("image", image);
		getWritableDatabase().insert(TABLE_QUESTIONS, null, values);
		close();
	}

	/**
	 * The n-th stored question, counted from 1 in the order of insertion. A question that is not
	 * stored comes back with an empty name and image, never as null.
	 */
	public Question getQuestion(int n) {
		// The offset is n - 1, so n = 1 skips no rows and gives the lowest id. After deleting CAT
		// and DOG (ids 1, 2) and adding SUN and CAR (ids 3, 4), n = 1 still gives SUN, because the
		// count runs over the rows now present, not over ids.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, image FROM " + TABLE_QUESTIONS + " ORDER BY id LIMIT 1 OFFSET ?", new String[] { "" + (n - 1) });
		Question question = new Question("", "");
		// The n > 0 test keeps n = 0 or below from returning a row, so those give the empty
		// question, as does n past the count.
		if (n > 0 && cursor.moveToFirst()) {
			question = new Question(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		close();
		return question;
	}

	public void deleteAllQuestions() {
		getWritableDatabase().delete(TABLE_QUESTIONS, null, null);
		close();
	}

	public int getTotalQuestion() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_QUESTIONS, null);
		// COUNT(*) always yields exactly one row, 0 on an empty table, so moving to the first row
		// needs no check.
		cursor.moveToFirst();
		int total = cursor.getInt(0);
		cursor.close();
		close();
		return total;
	}

	/* Ranks */

	public void insertRanks(String rank, String email, String name, String score) {
		ContentValues values = new ContentValues();
		values.put("rank", rank);
		values.put("email", email);
		values.put("name", name);
		values.put("score", score);
		getWritableDatabase().insert(TABLE_RANKS, null, values);
		close();
	}

	/**
	 * All ranks in the order they were stored.
	 */
	public ArrayList<Ranks> getAllRanks() {
		ArrayList<Ranks> ranks = new ArrayList<Ranks>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT rank, email, name, score FROM " + TABLE_RANKS + " ORDER BY id", null);
		// The cursor starts before the first row, so moveToNext visits every row once; with no
		// ranks the list stays empty.
		while (cursor.moveToNext()) {
			ranks.add(new Ranks(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		close();
		return ranks;
	}

	public void deleteAllRanks() {
		getWritableDatabase().delete(TABLE_RANKS, null, null);
		close();
	}
}
