package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroPageActivityTest {

	@Test
	public void firstRunInstallsTheDatabaseAndShowsTheCounts() {
		IntroPageActivity intro = Robolectric.setupActivity(IntroPageActivity.class);
		assertTrue(intro.getDatabasePath("CodeLoad_footballPlayers").exists());
		assertEquals("Best score: 0", ((TextView) intro.findViewById(R.id.txt_bestScore)).getText().toString());
		assertEquals("Players listed: 12", ((TextView) intro.findViewById(R.id.txt_modelsCount)).getText().toString());
	}
}
