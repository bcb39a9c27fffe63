package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.os.Bundle;

/**
 * The rules of the quiz, opened by the Instructions button of the start screen.
 */
public class InstructionsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions_page);
	}

}
