package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by the start screen when the quiz has asked every player: the final score, the best
 * score and the answers of the game, as saved in the stats.
 */
public class GameOverActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over_page);
		DatabaseHandler db = new DatabaseHandler(this);
		Stats stats = db.getUserStats();
		db.close();
		TextView txt_gameOver = findViewById(R.id.txt_gameOver);
		txt_gameOver.setText("Game over!\nFinal score: "+Integer.toString(stats.getPlayScore())
				+"\nBest score: "+Integer.toString(stats.getBestScore())
				+"\nCorrect answers: "+Integer.toString(stats.getCorrectAnswers())
				+"\nWrong answers: "+Integer.toString(stats.getWrongAnswers()));
	}

}
