/*
 * Drives the main menu with key codes: -4 and -3 step the pages forward and back, -5 picks the
 * page, -7 leaves a page that is shown, and -6 on the game canvas returns to the menu. The tests
 * run in name order on one MIDlet, so the exit test, which destroys it, comes last. toTheMenu
 * first leaves any game canvas an earlier test left showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The menu's jobs, in the order a player meets them: exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	private static Guardian guardian;
	private MenuCanvas menu;

	@BeforeClass
	public static void start() {
		guardian = Host.start();
	}

	@Before
	public void toTheMenu() throws Exception {
		if (Host.current(guardian) instanceof d) {
			((d) Host.current(guardian)).keyPressed(-6);
		}
		menu = Host.waitForScreen(guardian, MenuCanvas.class);
	}

	private String pages(int key, int presses) {
		String pages = "";
		for (int i = 0; i < presses; i++) {
			menu.keyPressed(key);
			// Each press appends the page then reached, so five steps forward from page 1 give
			// "23451".
			pages += menu.page;
		}
		return pages;
	}

	@Test
	public void menuPagesWrapAndSkipContinueWithoutAGame() {
		assertEquals(1, menu.page);
		// With no game running, page 0 is skipped both ways: 5 wraps to 1 going forward and 1
		// wraps to 5 going back.
		assertEquals("23451", pages(-4, 5));
		assertEquals("54321", pages(-3, 5));
	}

	@Test
	public void newGamePausesToTheMenuAndContinues() throws Exception {
		final GameView game = Host.newGame(guardian);
		d canvas = (d) Host.current(guardian);
		final int scrolled = game.scrollDistance;
		// A scroll of more than 5 beyond the first reading shows that the game's loop is running
		// frames.
		Host.waitUntil("the game running", () -> game.scrollDistance > scrolled + 5);

		canvas.keyPressed(-6);
		menu = Host.waitForScreen(guardian, MenuCanvas.class);
		// Leaving a running game opens the menu on page 0, Continue.
		assertEquals(0, menu.page);
		assertTrue(menu.menuOpen);
		Host.waitUntil("the pause", () -> (Boolean) Host.field(game, "paused"));
		// With a game running, page 0 is reachable: back from 0 wraps to 5 and forward from 5
		// returns to 0, giving "50".
		assertEquals("50", pages(-3, 1) + pages(-4, 1));

		menu.keyPressed(-5);
		Host.waitForScreen(guardian, d.class);
		final int paused = game.scrollDistance;
		// After Continue the game stays paused, with its scroll unchanged over 200 ms, until key
		// 53 is pressed and released on the canvas.
		Thread.sleep(200);
		assertEquals(paused, game.scrollDistance);
		canvas.keyPressed(53);
		canvas.keyReleased(53);
		Host.waitUntil("the game resumed", () -> game.scrollDistance > paused);
	}

	@Test
	public void pagesHighScoresAboutAndHelpOpenAndTheRightSoftKeyReturns() throws Exception {
		String[] shows = { "showHighScores", "showAbout", "showHelp" };
		for (int page = 2; page <= 4; page++) {
			while (menu.page != page) {
				menu.keyPressed(-4);
			}
			menu.keyPressed(-5);
			assertTrue(shows[page - 2], (Boolean) Host.field(menu, shows[page - 2]));
			assertFalse(menu.menuOpen);
			menu.keyPressed(-7);
			assertFalse((Boolean) Host.field(menu, shows[page - 2]));
			assertTrue(menu.menuOpen);
		}
	}

	@Test
	public void theExitPageStopsTheGameAndDestroysTheMIDlet() throws Exception {
		GameView game = Host.game(guardian);
		while (menu.page != 5) {
			menu.keyPressed(-4);
		}
		menu.keyPressed(-5);
		// Choosing exit has cleared the game's thread field, and the MIDlet is no longer the
		// current one.
		assertNull(Host.field(game, "gameThread"));
		assertNotSame(guardian, MIDletBridge.getCurrentMIDlet());
	}
}
