package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the screens as a person would, telling the right answer from the picture shown. The
 * timers are queued (see timers) and run only when a test runs them.
 */
final class Player {
	static final int[] ANSWERS = { R.id.btn_Answer1, R.id.btn_Answer2, R.id.btn_Answer3, R.id.btn_Answer4 };
	static final List<Runnable> timers = new ArrayList<>();

	/** Called before each test: the timers wait in the list. */
	static void queueTimers() {
		timers.clear();
		ShadowPausedAsyncTask.overrideExecutor(timers::add);
	}

	/** Taps a start screen button and starts the quiz with the intent it sent. */
	static ActivityController<QuizActivity> quizFrom(IntroPageActivity intro, int button) {
		intro.findViewById(button).performClick();
		return Robolectric.buildActivity(QuizActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
	}

	/** Name, credits and level (0 for a team) of whoever the picture shows. */
	static Object[] shown(Activity screen) {
		ImageView image = screen.findViewById(R.id.quiz_image);
		String picture = screen.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getDatabasePath("CodeLoad_footballPlayers").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor row = db.rawQuery("SELECT name, credits, level FROM players WHERE ? IN (photo, photo || '2')"
						+ " UNION SELECT name, credits, 0 FROM teams WHERE picture = ?", new String[] { picture, picture })) {
			row.moveToFirst();
			return new Object[] { row.getString(0), row.getInt(1), row.getInt(2) };
		}
	}

	/** The button with the right name, or else one with a wrong name. */
	static Button answer(Activity screen, boolean right) {
		Object name = shown(screen)[0];
		for (int id : ANSWERS) {
			Button button = screen.findViewById(id);
			if (name.equals(button.getText().toString()) == right) return button;
		}
		throw new AssertionError("no such answer");
	}

	/** Four different names on the buttons, one of them the name of whoever the picture shows. */
	static void assertFourNamesWithTheRightOne(Activity screen) {
		Set<String> names = new HashSet<>();
		for (int id : ANSWERS) names.add(text(screen, id));
		assertEquals(4, names.size());
		assertTrue(names.contains(shown(screen)[0]));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void letTimePass(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Lets the latest timer run out. */
	static void runOutOfTime() {
		timers.get(timers.size() - 1).run();
		letTimePass(0);
	}
}
