/*
 * Checks that a stage ends once its wave cooldown is spent and every turret is out of sight, with
 * the game's loop running. The tests run in name order on one game, because the second carries on
 * from the stage the first reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

	private static GameView game;

	@BeforeClass
	public static void startAGame() throws Exception {
		game = Host.newGame(Host.start());
		Host.waitForPlay(game);
	}

	/** Takes every turret out of sight for the rest of the stage. */
	private static void turretsDown() {
		for (int i = 0; i < game.turrets.size(); i++) {
			((Enemy) game.turrets.elementAt(i)).waitTicks = 1000;
		}
	}

	private static void endTheStage(int stage) throws Exception {
		// Setting the stage directly and then hiding the turrets and zeroing the cooldown lets the
		// running loop end that stage and move on to the next one.
		game.stage = stage;
		turretsDown();
		game.waveCooldown = 0;
		Host.waitUntil("the next stage", () -> game.stage == stage + 1);
	}

	@Test
	public void aStageEndsWhenItsWaveIsSpentAndEveryTurretIsDown() throws Exception {
		game.waveCooldown = 1000;
		turretsDown();
		// A cooldown of 1000 keeps stage 1 going through the 300 ms wait.
		Thread.sleep(300);
		assertEquals(1, game.stage);

		Object tiles = Host.field(game, "tile1Image");
		endTheStage(1);
		Host.waitUntil("the player flying out", () -> game.player.leavingStage);
		Host.waitUntil("the player back", () -> !game.player.leavingStage);
		Host.waitForPlay(game);
		// A new stage loads a new tile image, and its wave cooldown starts at 130.
		assertNotSame(tiles, Host.field(game, "tile1Image"));
		assertEquals(130, game.waveCooldown);
	}

	@Test
	public void stageNineEndsTheGameWithVictoryOnlyInTheFullVersion() throws Exception {
		// Without the full version, the end of stage 8 leads into stage 9 play; with it, reaching
		// stage 9 ends the game as a victory with lives left.
		game.fullVersion = false;
		endTheStage(8);
		Host.waitForPlay(game);
		assertFalse(game.gameOver);

		game.fullVersion = true;
		endTheStage(8);
		Host.waitUntil("the victory", () -> game.gameOver);
		assertEquals(9, game.stage);
		assertTrue(game.player.getLives() > 0);
	}
}
