package org.pribenia.footballplayersquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the installed copy of the bundled SQLite file CodeLoad_footballPlayers: the
 * players (level 1 to 5), the teams of the mini challenge, what a game has used of both, and the
 * one stats row. The file is opened on first use and again after close().
 */
public class DatabaseHandler {
	private static final String DATABASE_NAME = "CodeLoad_footballPlayers";
	private static final String PLAYER_COLUMNS = "id, name, photo, credits, picz";
	private static final String TEAM_COLUMNS = "id, name, picture, credits, 1";
	private final Context context;
	private SQLiteDatabase database;
	
	public DatabaseHandler(Context context){
		this.context = context;
	}
	
	private SQLiteDatabase open(){
		if (database == null){
			database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}
	
	public void close(){
		if (database != null){
			database.close();
			database = null;
		}
	}
	
	/**
	 * Copies the bundled file from the assets over the installed one.
	 */
	public void copyDataBase() throws IOException{
		close();
		File target = context.getDatabasePath(DATABASE_NAME);
		target.getParentFile().mkdirs();
		try (InputStream input = context.getAssets().open(DATABASE_NAME);
				OutputStream output = new FileOutputStream(target)){
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) > 0){
				output.write(buffer, 0, length);
			}
		}
	}
	
	/**
	 * PRAGMA user_version of the installed file.
	 */
	public int getDBVersion(){
		return open().getVersion();
	}
	
	public Stats getUserStats(){
		try (Cursor cursor = open().rawQuery("SELECT best_score, play_score, correct, wrong, hints FROM stats LIMIT 1", null)){
			cursor.moveToFirst();
			return new Stats(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
		}
	}
	
	/**
	 * getUserStats for version 1 files, whose stats table has no hints column.
	 */
	public Stats getUserStatsVersion1(){
		try (Cursor cursor = open().rawQuery("SELECT best_score, play_score, correct, wrong FROM stats LIMIT 1", null)){
			cursor.moveToFirst();
			return new Stats(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), 0);
		}
	}
	
	public int getModelsCount(){
		try (Cursor cursor = open().rawQuery("SELECT COUNT(*) FROM players", null)){
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}
	
	/**
	 * A random player of that level not yet used in this game, or a Models with id 0 when none is
	 * left.
	 */
	public Models getRNDModel(int level){
		List<Models> models = readModels("SELECT " + PLAYER_COLUMNS
				+ " FROM players WHERE level = ? AND used = 0 ORDER BY RANDOM() LIMIT 1", Integer.toString(level));
		return models.isEmpty() ? new Models() : models.get(0);
	}
	
	/**
	 * Three other players, for the wrong answers.
	 */
	public List<Models> getFalseModels(int id){
		return readModels("SELECT " + PLAYER_COLUMNS + " FROM players WHERE id <> ? ORDER BY RANDOM() LIMIT 3", Integer.toString(id));
	}
	
	public Models getRNDTeam(){
		List<Models> teams = readModels("SELECT " + TEAM_COLUMNS + " FROM teams WHERE used = 0 ORDER BY RANDOM() LIMIT 1");
		return teams.isEmpty() ? new Models() : teams.get(0);
	}
	
	public List<Models> getFalseTeams(int id){
		return readModels("SELECT " + TEAM_COLUMNS + " FROM teams WHERE id <> ? ORDER BY RANDOM() LIMIT 3", Integer.toString(id));
	}
	
	private List<Models> readModels(String sql, String... values){
		List<Models> models = new ArrayList<Models>();
		try (Cursor cursor = open().rawQuery(sql, values)){
			while (cursor.moveToNext()){
				models.add(new Models(cursor.getInt(0), cursor.getString(1), cursor.getString(2), null, null,
						cursor.getInt(3), cursor.getInt(4)));
			}
		}
		return models;
	}
	
	public void markusedTempModels(int id){
		open().execSQL("UPDATE players SET used = 1 WHERE id = ?", new Object[] { id });
	}
	
	public void markusedTempTeam(int id){
		open().execSQL("UPDATE teams SET used = 1 WHERE id = ?", new Object[] { id });
	}
	
	/**
	 * A new game: every player and team is unused again.
	 */
	public void clearTempModels(){
		open().execSQL("UPDATE players SET used = 0");
		open().execSQL("UPDATE teams SET used = 0");
	}
	
	/**
	 * A new game: its score, answers and hints start from 0.
	 */
	public void clearTempCredits(){
		open().execSQL("UPDATE stats SET play_score = 0, correct = 0, wrong = 0, hints = 0");
	}
	
	public void SaveTempCredits(int credits, int correct, int wrong){
		open().execSQL("UPDATE stats SET play_score = ?, correct = ?, wrong = ?", new Object[] { credits, correct, wrong });
	}
	
	public void SaveTopCredits(int credits){
		open().execSQL("UPDATE stats SET best_score = ?", new Object[] { credits });
	}
	
	/**
	 * Writes the best score carried over from a replaced file.
	 */
	public void QuickUpdateStatsTable(int best_score){
		SaveTopCredits(best_score);
	}
	
	/**
	 * Stores the hints the game has used so far (the running total, not an increment).
	 */
	public void addHintsUsed(int hints){
		open().execSQL("UPDATE stats SET hints = ?", new Object[] { hints });
	}
	
	/**
	 * Adds the credits won in the mini challenge to the saved play score.
	 */
	public void SaveChallengeCredits(int credits){
		open().execSQL("UPDATE stats SET play_score = play_score + ?", new Object[] { credits });
	}

}
