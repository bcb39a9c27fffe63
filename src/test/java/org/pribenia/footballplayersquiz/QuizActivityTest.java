/*
 * Plays QuizActivity through Player: scoring right and wrong answers, a question running out,
 * hints, rising levels until every player has been asked, saving on leaving, the challenge after
 * eight right answers, and the photo height. Each test queues the timers and sets up a fresh start
 * screen, then starts the quiz from its Play or Continue button. Answers take effect after a
 * delay, so each tap is followed by letTimePass(2000) before the next question is read.
 */
package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.pribenia.footballplayersquiz.Player.answer;
import static org.pribenia.footballplayersquiz.Player.quizFrom;
import static org.pribenia.footballplayersquiz.Player.shown;
import static org.pribenia.footballplayersquiz.Player.text;
import static org.pribenia.footballplayersquiz.Player.letTimePass;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
	IntroPageActivity intro;

	@Before
	public void startScreen() {
		Player.queueTimers();
		intro = Robolectric.setupActivity(IntroPageActivity.class);
	}

	@Test
	public void aQuestionTakesARightAndAWrongAnswer() {
		QuizActivity quiz = quizFrom(intro, R.id.btnPlay).get();
		Object[] first = shown(quiz);
		// A new game starts at level 1.
		assertEquals(1, first[2]);
		Player.assertFourNamesWithTheRightOne(quiz);

		answer(quiz, true).performClick();
		letTimePass(2000);
		// A right answer adds exactly the shown player's credits and counts one correct answer.
		assertEquals("Current score: " + first[1], text(quiz, R.id.txt_playScore));
		assertEquals("Correct answers: 1", text(quiz, R.id.txt_correctCount));
		assertNotEquals(first[0], shown(quiz)[0]);

		answer(quiz, false).performClick();
		letTimePass(2000);
		// A wrong answer leaves the score unchanged and counts one wrong answer.
		assertEquals("Current score: " + first[1], text(quiz, R.id.txt_playScore));
		assertEquals("Wrong answers: 1", text(quiz, R.id.txt_wrongCount));
	}

	@Test
	public void anUnansweredQuestionRunsOutUnchanged() {
		QuizActivity quiz = quizFrom(intro, R.id.btnPlay).get();
		Object first = shown(quiz)[0];
		// Running the timer ends the question: the progress bar stands at 8, the buttons are
		// disabled, and a tap on the photo gives no hint toast.
		Player.runOutOfTime();
		assertEquals(8, quiz.progressBar.getProgress());
		assertFalse(quiz.findViewById(R.id.btn_Answer1).isEnabled());
		quiz.findViewById(R.id.quiz_image).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// After 2000 ms a new player is shown with the buttons enabled, and no count has changed.
		letTimePass(2000);
		assertNotEquals(first, shown(quiz)[0]);
		assertTrue(quiz.findViewById(R.id.btn_Answer1).isEnabled());
		assertEquals("Current score: 0", text(quiz, R.id.txt_playScore));
		assertEquals("Correct answers: 0", text(quiz, R.id.txt_correctCount));
		assertEquals("Wrong answers: 0", text(quiz, R.id.txt_wrongCount));
	}

	@Test
	public void hintsFadeTwoWrongAnswersTenTimesAGameAndAreSaved() {
		ActivityController<QuizActivity> controller = quizFrom(intro, R.id.btnPlay);
		QuizActivity quiz = controller.get();
		// One hint per question: each tap on the photo shows the running count, and 1500 ms later
		// only two buttons stay enabled, the right one and one wrong.
		for (int hint = 1; hint <= 10; hint++) {
			quiz.findViewById(R.id.quiz_image).performClick();
			assertEquals("(" + hint + "/10 hints used)", ShadowToast.getTextOfLatestToast());
			letTimePass(1500);
			Set<Button> usable = new HashSet<>();
			for (int id : Player.ANSWERS) {
				Button button = quiz.findViewById(id);
				if (button.isEnabled()) usable.add(button);
			}
			assertEquals(2, usable.size());
			assertTrue(usable.remove(answer(quiz, true)));
			(hint == 1 ? answer(quiz, true) : usable.iterator().next()).performClick();
			letTimePass(2000);
		}
		quiz.findViewById(R.id.quiz_image).performClick();
		assertEquals("No more hints! (10/10 used)", ShadowToast.getTextOfLatestToast());

		// Pausing saves the used hints; a new start screen and Continue bring back 10/10, so the
		// count outlives the quiz activity.
		controller.pause();
		ShadowToast.reset();
		intro = Robolectric.setupActivity(IntroPageActivity.class);
		quiz = quizFrom(intro, R.id.btnContinue).get();
		quiz.findViewById(R.id.quiz_image).performClick();
		assertEquals("No more hints! (10/10 used)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void levelsRiseUntilNoPlayerIsLeftAndTheGameEnds() {
		QuizActivity quiz = quizFrom(intro, R.id.btnPlay).get();
		int level = 1;
		int score = 0;
		Set<Object> asked = new HashSet<>();
		// The bundled file lists 12 players, so 12 questions ask each one once; levels never go
		// down and end at 5.
		for (int question = 1; question <= 12; question++) {
			Object[] player = shown(quiz);
			assertTrue(asked.add(player[0]));
			assertTrue((int) player[2] >= level);
			level = (int) player[2];
			// One wrong answer keeps the right ones under eight in a row.
			answer(quiz, question != 5).performClick();
			// Question 5 is answered wrong, so its credits are left out of the expected score.
			if (question != 5) score += (int) player[1];
			letTimePass(2000);
		}
		assertEquals(5, level);
		// With no player left the quiz finishes with RESULT_OK, and the best score equals the
		// credits of the 11 right answers.
		assertTrue(quiz.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
		assertEquals(score, new DatabaseHandler(quiz).getUserStats().getBestScore());

		// The start screen answers that result by opening GameOverActivity.
		shadowOf(intro).receiveResult(quiz.getIntent(), Activity.RESULT_OK, null);
		assertEquals(GameOverActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingSavesTheGameAndContinueGoesOn() {
		ActivityController<QuizActivity> controller = quizFrom(intro, R.id.btnPlay);
		Object[] player = shown(controller.get());
		answer(controller.get(), true).performClick();
		// Pausing right after a tap finishes the quiz and keeps the delayed next question from
		// running; the saved score and correct count come back through Continue, with a different
		// player.
		controller.pause();
		assertTrue(controller.get().isFinishing());
		letTimePass(2000);
		assertFalse(controller.get().findViewById(R.id.btn_Answer1).isEnabled());

		intro = Robolectric.setupActivity(IntroPageActivity.class);
		QuizActivity quiz = quizFrom(intro, R.id.btnContinue).get();
		assertEquals("continue", quiz.getIntent().getStringExtra("quiztype"));
		assertEquals("Current score: " + player[1], text(quiz, R.id.txt_playScore));
		assertEquals("Correct answers: 1", text(quiz, R.id.txt_correctCount));
		assertNotEquals(player[0], shown(quiz)[0]);
	}

	@Test
	public void eightRightAnswersInARowOpenTheChallengeOverTheQuiz() {
		ActivityController<QuizActivity> controller = quizFrom(intro, R.id.btnPlay);
		for (int question = 1; question <= 8; question++) {
			assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
			answer(controller.get(), true).performClick();
			letTimePass(2000);
		}
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ChallengeWonActivity.class.getName(), started.getComponent().getClassName());
		// Stopped without finishing, the quiz stays under the challenge screens.
		controller.pause().stop();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void theFirstAdReceivedShrinksThePhotoOnce() {
		QuizActivity quiz = quizFrom(intro, R.id.btnPlay).get();
		ImageView photo = quiz.findViewById(R.id.quiz_image);
		// The 50 dp banner in pixels: at a density of 1.5 it is 75 px, leaving the photo 71 px
		// high.
		int banner = Math.round(50 * quiz.getResources().getDisplayMetrics().density);
		// Robolectric's screen is 470 px high, so the photo starts at the small displays' 146.
		assertEquals(146 - banner, photo.getLayoutParams().height);
		// A second call, here with a null ad, leaves the height unchanged.
		quiz.onReceiveAd(null);
		assertEquals(146 - banner, photo.getLayoutParams().height);
	}
}
