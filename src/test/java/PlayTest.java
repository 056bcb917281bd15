/*
 * Plays with the game's own loop running. It holds right until the plane has moved more than 10
 * px, then places a mine under the plane's centre 70 px above it and holds fire until the mine is
 * destroyed. It then checks that the score rose, that the mine went down well above the plane and
 * that the stage scrolled.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	@Test
	public void thePlayerMovesAndFiresAndAKillScores() throws Exception {
		Guardian guardian = Host.start();
		final GameView game = Host.newGame(guardian);
		Host.waitForPlay(game);
		d canvas = (d) Host.current(guardian);
		final Player player = game.player;
		final int startX = player.getX();
		final int scrolled = game.scrollDistance;

		canvas.keyPressed(-4);
		Host.waitUntil("the player moving right", () -> player.getX() > startX + 10);
		canvas.keyReleased(-4);

		final int score = game.score;
		final Enemy2 mine = new Enemy2(game, player.getX() + player.getWidth() / 2 - 5,
				player.getY() - 70, 0, game.screenWidth, -66, game.screenHeight, 0, 1, (short) 1);
		game.addGroundUnit(mine);
		canvas.keyPressed(-5);
		Host.waitUntil("the mine shot down", () -> !mine.isAlive());
		canvas.keyReleased(-5);

		assertTrue(game.score > score);
		assertTrue(mine.y < player.getY() - 20);
		assertTrue(game.scrollDistance > scrolled);
		assertFalse(game.gameOver);
	}
}
