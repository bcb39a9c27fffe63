/*
 * Drives the quiz through eight right answers in a row, then follows the challenge screens: the
 * won screen starts the mini challenge, five team rounds end in the over screen, and its button
 * leads back to the quiz. Each test begins from the quiz set up by winAChallenge, which is left
 * paused and stopped so that a test can later restart it, as the platform would once the challenge
 * screens close. started takes the next intent an activity sent and checks its target, and
 * startChallenge chains the won screen into a set-up MiniChallengeActivity. Timers are queued
 * through Player, so a round's countdown ends only when a test runs it.
 */
package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pribenia.footballplayersquiz.Player.answer;
import static org.pribenia.footballplayersquiz.Player.letTimePass;
import static org.pribenia.footballplayersquiz.Player.quizFrom;
import static org.pribenia.footballplayersquiz.Player.shown;
import static org.pribenia.footballplayersquiz.Player.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** QuizActivity, then ChallengeWonActivity, MiniChallengeActivity, ChallengeOverActivity and back. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	/**
	 * Context for opening DatabaseHandler and for starting a new quiz in
	 * aNewGameMakesTheTeamsUnusedAgain.
	 */
	IntroPageActivity intro;
	ActivityController<QuizActivity> quiz;

	@Before
	public void winAChallenge() {
		// Queued before any screen starts, so no question times out during the eight answers.
		Player.queueTimers();
		intro = Robolectric.setupActivity(IntroPageActivity.class);
		quiz = quizFrom(intro, R.id.btnPlay);
		// Eight right answers in a row make the quiz send ChallengeWonActivity; the 2000 ms after
		// each tap let the next question appear before the next answer.
		for (int question = 1; question <= 8; question++) {
			answer(quiz.get(), true).performClick();
			letTimePass(2000);
		}
		// Paused and stopped but not finished, as when the won screen covers the quiz.
		quiz.pause().stop();
	}

	/**
	 * Each call takes the next intent off the screen's queue, so a second call sees a different
	 * one; a missing intent or another target class fails the test.
	 */
	static Intent started(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	ActivityController<MiniChallengeActivity> startChallenge() {
		Intent won = started(quiz.get(), ChallengeWonActivity.class);
		ChallengeWonActivity challengeWon = Robolectric.buildActivity(ChallengeWonActivity.class, won).setup().get();
		challengeWon.findViewById(R.id.btn_startChallenge).performClick();
		// The won screen finishes itself, so the challenge takes its place above the quiz.
		assertTrue(challengeWon.isFinishing());
		return Robolectric.buildActivity(MiniChallengeActivity.class, started(challengeWon, MiniChallengeActivity.class)).setup();
	}

	@Test
	public void theWonScreenStartsTheChallenge() {
		MiniChallengeActivity challenge = startChallenge().get();
		assertFalse(challenge.isFinishing());
		// Player.shown gives level 0 only for a team picture, so the first round shows a team.
		assertEquals(0, shown(challenge)[2]);
	}

	@Test
	public void windowFocusFitsThePhotoBetweenProgressBarAndFooter() {
		ActivityController<MiniChallengeActivity> challenge = startChallenge();
		MiniChallengeActivity screen = challenge.get();
		int gap = screen.findViewById(R.id.footer).getTop() - screen.findViewById(R.id.progress).getBottom();
		assertTrue(gap > 40);
		challenge.windowFocusChanged(true);
		// With a gap of 100 px the photo becomes 400 + 100 - 40 = 460 px high; any gap above 260
		// px is capped at 620.
		assertEquals(Math.min(400 + gap - 40, 620), screen.findViewById(R.id.quiz_image).getLayoutParams().height);
	}

	@Test
	public void fiveRoundsOfTeamsAnsweredOrRunOutThenTheChallengeIsOver() {
		MiniChallengeActivity challenge = startChallenge().get();
		// Name and credits of the first team, kept to check the score after the answer.
		Object[] team = shown(challenge);
		Player.assertFourNamesWithTheRightOne(challenge);
		answer(challenge, true).performClick();
		letTimePass(2000);
		assertEquals("Challenge score: " + team[1], text(challenge, R.id.txt_playScore));
		assertEquals("Challenge correct: 1", text(challenge, R.id.txt_correctCount));

		Object second = shown(challenge)[0];
		assertNotEquals(team[0], second);
		// The latest queued timer ends the second round unanswered, so the score stays at the
		// first team's credits.
		Player.runOutOfTime();
		letTimePass(2000);
		assertNotEquals(second, shown(challenge)[0]);
		assertEquals("Challenge score: " + team[1], text(challenge, R.id.txt_playScore));

		// Rounds three to five take wrong answers; no screen starts before the fifth ends, and
		// then ChallengeOverActivity does.
		for (int round = 3; round <= 5; round++) {
			assertNull(shadowOf(challenge).getNextStartedActivity());
			answer(challenge, false).performClick();
			letTimePass(2000);
		}
		started(challenge, ChallengeOverActivity.class);
	}

	@Test
	public void leavingRightAfterAnAnswerStartsNoFurtherRound() {
		ActivityController<MiniChallengeActivity> challenge = startChallenge();
		answer(challenge.get(), true).performClick();
		// Pausing before the 2000 ms pass means the delayed next round must not run, so the answer
		// buttons stay disabled.
		challenge.pause();
		letTimePass(2000);
		assertFalse(challenge.get().findViewById(R.id.btn_Answer1).isEnabled());
	}

	@Test
	public void theChallengeCreditsAreAddedAndTheQuizGoesOnWithThem() {
		// Play score saved after the eight right answers; all five rounds are answered right, so
		// each team's credits are added to it.
		int score = new DatabaseHandler(intro).getUserStats().getPlayScore();
		ActivityController<MiniChallengeActivity> challenge = startChallenge();
		for (int round = 1; round <= 5; round++) {
			score += (int) shown(challenge.get())[1];
			answer(challenge.get(), true).performClick();
			letTimePass(2000);
		}
		Intent over = started(challenge.get(), ChallengeOverActivity.class);
		challenge.pause();
		assertTrue(challenge.get().isFinishing());

		ChallengeOverActivity challengeOver = Robolectric.buildActivity(ChallengeOverActivity.class, over).setup().get();
		assertEquals("Challenge over! Your score: " + score, text(challengeOver, R.id.txt_challengeScore));
		challengeOver.findViewById(R.id.btn_backToQuiz).performClick();
		assertTrue(challengeOver.isFinishing());

		// Restarting the stopped quiz makes it show the saved play score, challenge credits
		// included.
		quiz.restart().resume();
		assertEquals("Current score: " + score, text(quiz.get(), R.id.txt_playScore));
	}

	@Test
	public void aNewGameMakesTheTeamsUnusedAgain() {
		DatabaseHandler db = new DatabaseHandler(intro);
		// Marks every team used, so the challenge has none to show and finishes at once.
		for (Models team = db.getRNDTeam(); team.getID() != 0; team = db.getRNDTeam()) db.markusedTempTeam(team.getID());
		assertTrue(Robolectric.buildActivity(MiniChallengeActivity.class).setup().get().isFinishing());

		// Play starts a new game, which clears the used marks, so the challenge finds a team
		// again.
		quizFrom(intro, R.id.btnPlay);
		assertFalse(Robolectric.buildActivity(MiniChallengeActivity.class).setup().get().isFinishing());
	}
}
