package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown after the fifth round of the mini challenge, whose credits are already added to the saved
 * play score. Its button leads back to the quiz underneath.
 */
public class ChallengeOverActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_over_page);
		DatabaseHandler db = new DatabaseHandler(this);
		Stats stats = db.getUserStats();
		db.close();
		TextView txt_challengeScore = findViewById(R.id.txt_challengeScore);
		txt_challengeScore.setText("Challenge over! Your score: "+Integer.toString(stats.getPlayScore()));
		Button btn_back = findViewById(R.id.btn_backToQuiz);
		btn_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	finish();
            }
        });
	}

}
