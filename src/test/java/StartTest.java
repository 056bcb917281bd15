/*
 * Boots the game and checks that the splash shows first on the game canvas, and that the menu then
 * opens on page 1, the new-game item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheSplashThenTheMenuOnNewGame() throws Exception {
		Guardian guardian = Host.start();
		Host.waitForScreen(guardian, d.class);
		assertTrue(Host.game(guardian).splash);

		MenuCanvas menu = Host.waitForScreen(guardian, MenuCanvas.class);
		assertEquals(1, menu.page);
		assertTrue(menu.menuOpen);
		assertEquals("新游戏", menu.menuItems[menu.page]);
	}
}
