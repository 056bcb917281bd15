/*
 * Checks what follows a lost game. A score above the lowest stored one opens name entry on the
 * menu, where keys pick letters, remove them and save; a score not above it goes straight to the
 * menu. Each test drains the lives with crash hits, waits for the game loop to set gameOver, sets
 * the score and leaves with key -6. The high score store is read and written only through
 * Host.serially, on the display's event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameOverTest {

	private static Guardian guardian;

	@BeforeClass
	public static void start() {
		guardian = Host.start();
	}

	/** Plays a new game until its last life is lost, then leaves it with the left soft key. */
	private MenuCanvas gameOver(int score) throws Exception {
		final GameView game = Host.newGame(guardian);
		while (!game.player.dead) {
			game.player.takeCrashHit();
		}
		// gameOver is set by the game's own loop, some frames after dead.
		Host.waitUntil("game over", () -> game.gameOver);
		// The score is set before leaving, so the menu ranks this value and not the one that was
		// played.
		game.score = score;
		((d) Host.current(guardian)).keyPressed(-6);
		return Host.waitForScreen(guardian, MenuCanvas.class);
	}

	@Test
	public void aHighScoreIsNamedAndStoredInItsRank() throws Exception {
		Host.serially(guardian, () -> {
			HighScores.addScore(800, "TOP");
			HighScores.addScore(300, "LOW");
			return null;
		});
		MenuCanvas menu = gameOver(500);
		assertTrue(menu.editingScore);

		// 53 takes the letter under the cursor and -4 moves one letter on, so A, right, 53 spells
		// "AB".
		menu.keyPressed(53);
		menu.keyPressed(-4);
		menu.keyPressed(53);
		assertEquals("AB", menu.initial1 + menu.initial2);
		// Three steps down reach the clear box, whose press removes the last letter: "AB" becomes
		// "A".
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		menu.keyPressed(53);
		assertEquals("A", menu.initial1 + menu.initial2);
		// The save box lies one step left of the clear box; saving opens the high score table.
		menu.keyPressed(-3);
		menu.keyPressed(53);

		assertTrue(menu.showHighScores);
		assertFalse(menu.editingScore);
		// Ranks count from 1: 500 falls between 800 and 300, so the new name sits at rank 2 and
		// 300 moves down to rank 3.
		assertEquals("TOP A LOW 500 300", Host.serially(guardian, () -> HighScores.getName(1) + " "
				+ HighScores.getName(2) + " " + HighScores.getName(3) + " " + HighScores.getScore(2)
				+ " " + HighScores.getScore(3)));
		menu.keyPressed(-7);
		assertTrue(menu.menuOpen);
	}

	@Test
	public void aScoreNotAboveTheLowestGoesToTheMenu() throws Exception {
		// A score equal to the lowest stored one is not above it, so no name is asked for.
		MenuCanvas menu = gameOver(Host.serially(guardian, HighScores::getLastScore));
		assertTrue(menu.menuOpen);
		assertFalse(menu.editingScore);
	}

	@Test
	public void savingWithNoLetterStoresTheScoreWithAnEmptyName() throws Exception {
		MenuCanvas menu = gameOver(200);
		for (int i = 0; i < 8; i++) {
			menu.keyPressed(-4);
		}
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		// Below R, the second row's last letter, lies no letter: down goes to the clear box.
		assertEquals(29, menu.cursorIndex);
		// One step left of the clear box is the save box, pressed here with no letter entered.
		menu.keyPressed(-3);
		menu.keyPressed(53);
		assertEquals("", Host.serially(guardian, () -> {
			int rank = 1;
			// The search climbs the ranks until it finds 200, the score this test stored.
			while (HighScores.getScore(rank) != 200) {
				rank++;
			}
			return HighScores.getName(rank);
		}));
		menu.keyPressed(-7);
	}
}
