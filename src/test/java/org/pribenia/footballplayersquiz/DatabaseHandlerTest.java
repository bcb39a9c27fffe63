/*
 * Checks DatabaseHandler against a fresh copy of the bundled file: random unused players and
 * teams, three wrong answers that differ from the right one, and the reset for a new game. install
 * copies the asset over the installed file before each test, so used marks and stats always start
 * from the bundled values.
 */
package org.pribenia.footballplayersquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	DatabaseHandler db;

	@Before
	public void install() throws Exception {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.copyDataBase();
	}

	/**
	 * A repeated id shrinks the set below 3, and the right id must not be among them.
	 */
	static void assertThreeOthers(int id, List<Models> others) {
		Set<Integer> ids = new HashSet<>();
		for (Models other : others) ids.add(other.getID());
		assertEquals(3, ids.size());
		assertFalse(ids.contains(id));
	}

	@Test
	public void playersComeFromTheLevelUnusedAndThreeOthersAreTheWrongAnswers() {
		// The bundled file has two level-5 players: after both are marked used, level 5 gives id
		// 0, as does level 6, which has none.
		Models first = db.getRNDModel(5);
		db.markusedTempModels(first.getID());
		Models second = db.getRNDModel(5);
		assertNotEquals(0, second.getID());
		assertNotEquals(first.getID(), second.getID());
		db.markusedTempModels(second.getID());
		assertEquals(0, db.getRNDModel(5).getID());
		assertEquals(0, db.getRNDModel(6).getID());
		assertThreeOthers(first.getID(), db.getFalseModels(first.getID()));
	}

	@Test
	public void teamsAreUsedOnceAndThreeOthersAreTheWrongAnswers() {
		Set<Integer> seen = new HashSet<>();
		for (Models team = db.getRNDTeam(); team.getID() != 0; team = db.getRNDTeam()) {
			assertThreeOthers(team.getID(), db.getFalseTeams(team.getID()));
			assertEquals(true, seen.add(team.getID()));
			db.markusedTempTeam(team.getID());
		}
		// Each of the bundled file's eight teams comes once before getRNDTeam returns id 0.
		assertEquals(8, seen.size());
	}

	@Test
	public void aNewGameStartsFromNothingUsedAndAZeroScore() {
		db.markusedTempModels(db.getRNDModel(5).getID());
		db.markusedTempModels(db.getRNDModel(5).getID());
		db.SaveTempCredits(40, 4, 2);
		db.addHintsUsed(3);
		db.SaveTopCredits(90);

		// The reset keeps best_score at 90 while the other four values sum to 0.
		db.clearTempModels();
		db.clearTempCredits();
		assertNotEquals(0, db.getRNDModel(5).getID());
		Stats stats = db.getUserStats();
		assertEquals(90, stats.getBestScore());
		assertEquals(0, stats.getPlayScore() + stats.getCorrectAnswers() + stats.getWrongAnswers() + stats.getHints());
	}
}
