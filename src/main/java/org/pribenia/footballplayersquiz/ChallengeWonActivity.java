package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown over the quiz after eight right answers in a row. Its button starts the mini challenge,
 * which then takes this screen's place above the quiz.
 */
public class ChallengeWonActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_won_page);
		Button btn_start = findViewById(R.id.btn_startChallenge);
		btn_start.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	startActivity(new Intent(getApplicationContext(), MiniChallengeActivity.class));
            	finish();
            }
        });
	}

}
