/*
 * Checks the start screen: installing or replacing the database, the best score and player count
 * it shows, the quiz type its Play and Continue buttons send, the Instructions and About buttons,
 * and the game-over screen opened from the quiz's result. startedQuiztype taps a button, checks
 * that QuizActivity was started and returns its quiztype extra, "new" or "continue".
 */
package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pribenia.footballplayersquiz.Player.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroPageActivityTest {

	static String startedQuiztype(IntroPageActivity intro, int button) {
		intro.findViewById(button).performClick();
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("quiztype");
	}

	@Test
	public void firstRunInstallsTheDatabaseAndShowsTheCounts() {
		IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
		// With no installed file the start screen copies the bundled one, which lists 12 players
		// and a best score of 0.
		assertTrue(intro.getDatabasePath("CodeLoad_footballPlayers").exists());
		assertEquals("Best score: 0", text(intro, R.id.txt_bestScore));
		assertEquals("Players listed: 12", text(intro, R.id.txt_modelsCount));
	}

	@Test
	public void anOtherVersionIsReplacedAndItsBestScoreCarriedOver() {
		File installed = RuntimeEnvironment.getApplication().getDatabasePath("CodeLoad_footballPlayers");
		// openOrCreateDatabase needs the databases folder, which may not exist yet.
		installed.getParentFile().mkdirs();
		// Version 1's stats had no hints column; version 2's had.
		for (int version : new int[] { 2, 1 }) {
			// Each pass starts from a file holding only a stats table at version 2, then at
			// version 1.
			installed.delete();
			try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(installed, null)) {
				old.execSQL("CREATE TABLE stats (best_score INTEGER, play_score INTEGER, correct INTEGER, wrong INTEGER"
						+ (version == 1 ? ")" : ", hints INTEGER)"));
				old.execSQL("INSERT INTO stats VALUES (55, 30, 3, 1" + (version == 1 ? ")" : ", 4)"));
				old.setVersion(version);
			}
			// The start screen replaces either file with the bundled version 3 and writes back the
			// old best score of 55; Continue still sends new, so the old play score of 30 is not
			// kept.
			IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
			assertEquals("Best score: 55", text(intro, R.id.txt_bestScore));
			assertEquals("Players listed: 12", text(intro, R.id.txt_modelsCount));
			assertEquals(3, new DatabaseHandler(intro).getDBVersion());
			assertEquals("new", startedQuiztype(intro, R.id.btnContinue));
		}
	}

	@Test
	public void playStartsANewQuizAndContinueGoesOnFromASavedScore() {
		IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
		// A play score of 0 gives nothing to continue, so both buttons send new.
		assertEquals("new", startedQuiztype(intro, R.id.btnPlay));
		assertEquals("new", startedQuiztype(intro, R.id.btnContinue));

		// A saved score of 25 makes Continue send continue, while Play still sends new.
		new DatabaseHandler(intro).SaveTempCredits(25, 2, 1);
		intro = Robolectric.setupActivity(IntroPageActivity.class);
		assertEquals("continue", startedQuiztype(intro, R.id.btnContinue));
		assertEquals("new", startedQuiztype(intro, R.id.btnPlay));
	}

	@Test
	public void instructionsAndAboutOpen() {
		IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
		intro.findViewById(R.id.btnInstructions).performClick();
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(InstructionsActivity.class.getName(), started.getComponent().getClassName());
		InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class, started).setup().get();
		// The instructions text must mention the ten-hint limit.
		assertTrue(text(instructions, R.id.txt_instructions).contains("10 hints"));

		intro.findViewById(R.id.btnAbout).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About....", shadowOf(about).getTitle().toString());
	}

	@Test
	public void onlyAFinishedQuizOpensGameOverWithTheSavedStats() {
		IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
		intro.findViewById(R.id.btnPlay).performClick();
		Intent quiz = shadowOf(intro).getNextStartedActivity();
		// A cancelled quiz opens nothing; only RESULT_OK leads to GameOverActivity.
		shadowOf(intro).receiveResult(quiz, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(intro).getNextStartedActivity());

		DatabaseHandler db = new DatabaseHandler(intro);
		// Distinct values, so each line of the game-over text can be matched to its stat.
		db.SaveTempCredits(120, 9, 3);
		db.SaveTopCredits(150);
		intro.findViewById(R.id.btnPlay).performClick();
		shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivity(), Activity.RESULT_OK, null);
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(GameOverActivity.class.getName(), started.getComponent().getClassName());
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, started).setup().get();
		assertEquals("Game over!\nFinal score: 120\nBest score: 150\nCorrect answers: 9\nWrong answers: 3",
				text(gameOver, R.id.txt_gameOver));
	}
}
