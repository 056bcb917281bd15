/*
 * Starts one game for the whole class, waits for play and stops its loop, so each test moves the
 * game on only through Host.step. Before each test a fresh Player is made by GameView's private
 * createPlayer, and the field is emptied of ground units, enemy shots and drops, with the wave,
 * bonus and turret timers set so that nothing spawns or fires unasked. Helpers place an enemy shot
 * on the player, make a mine, fire one volley and drop a bonus on the plane. Results are read
 * through public fields and Host's reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of play, with the game's loop stopped so that each test runs its own frames.
 */
public class PlayRulesTest {

	private static Guardian guardian;
	private static GameView game;
	private static d canvas;
	private Player player;

	@BeforeClass
	public static void startAGame() throws Exception {
		guardian = Host.start();
		game = Host.newGame(guardian);
		Host.waitForPlay(game);
		canvas = (d) Host.current(guardian);
		Host.stopLoop(game);
	}

	/** A new player, no shots, drops or ground units about, and the turrets out of sight. */
	@Before
	public void clearTheField() throws Exception {
		java.lang.reflect.Method createPlayer = GameView.class.getDeclaredMethod("createPlayer");
		createPlayer.setAccessible(true);
		createPlayer.invoke(game);
		player = game.player;
		// The game is shared by every test, so a gameOver set by one test would otherwise remain
		// set for the next.
		game.gameOver = false;
		game.clearGroundUnits();
		game.clearEnemyBullets();
		for (Sprite drop : Host.list(game, "bonuses")) {
			drop.unlink();
		}
		game.bonusTimer = 0;
		game.waveCooldown = 100;
		for (int i = 0; i < game.turrets.size(); i++) {
			((Enemy) game.turrets.elementAt(i)).waitTicks = 1000;
		}
	}

	private Bullet enemyBulletOnPlayer() {
		// Kind 1, placed 4 px inside the plane's top-left corner with no movement, so the next
		// frame finds it overlapping the player.
		return new Bullet(game, player.getX() + 4, player.getY() + 4, 0, game.screenWidth, 0,
				game.screenHeight, 0, 0, (short) 1);
	}

	private Enemy2 mineAt(int x, int y) {
		// A kind 1 Enemy2 is the mine worth 15 points in these tests.
		return new Enemy2(game, x, y, 0, game.screenWidth, -66, game.screenHeight, 0, 1, (short) 1);
	}

	@Test
	public void enemyFireAndCrashesTakeStrengthUntilALifeIsLost() throws Exception {
		game.addGroundUnit(mineAt(player.getX(), player.getY()));
		Host.step(game, 1);
		// A crash costs 6 of the full 20, and an enemy shot then costs 2 more, 14 to 12.
		assertEquals(14, player.strength);

		game.addEnemyBullet(enemyBulletOnPlayer());
		Host.step(game, 1);
		assertEquals(12, player.strength);
		assertEquals(4, player.getLives());

		// With 2 left, the next shot empties the bar: a life goes, the bar refills, blinking
		// starts and one explosion is added to the effects.
		player.strength = 2;
		int explosions = Host.list(game, "effects").size();
		game.addEnemyBullet(enemyBulletOnPlayer());
		Host.step(game, 1);
		assertEquals(3, player.getLives());
		assertEquals(20, player.strength);
		assertTrue(player.isInvulnerable());
		assertEquals(explosions + 1, Host.list(game, "effects").size());
	}

	@Test
	public void anInvulnerablePlayerTakesNoHit() throws Exception {
		player.invulnerable = true;
		Bullet bullet = enemyBulletOnPlayer();
		game.addEnemyBullet(bullet);
		game.addGroundUnit(mineAt(player.getX(), player.getY()));
		Host.step(game, 2);
		assertEquals(20, player.strength);
		// The shot is used up even though it does no damage.
		assertFalse(bullet.isActive());
	}

	@Test
	public void losingTheLastLifeEndsTheGame() throws Exception {
		int livesLost = 0;
		while (player.getLives() > 0) {
			player.invulnerable = false;
			if (player.takeCrashHit()) {
				livesLost++;
			}
		}
		// Four crashes empty each bar (20, 14, 8, 2, then below 0), so a new player's four lives
		// take sixteen calls.
		assertEquals(4, livesLost);
		assertTrue(player.dead);
		Host.step(game, 1);
		assertTrue(game.gameOver);
		// A dead plane overlaps nothing, even a shot placed on it.
		assertFalse(player.isHitBy(enemyBulletOnPlayer()));
	}

	/** The player's shots from the next volley, newest first. */
	private List<Sprite> volley() throws Exception {
		List<Sprite> before = Host.list(game, "playerBullets");
		// -5 is held for up to five frames, since a reload left from an earlier volley can delay
		// the next one by three frames.
		canvas.keyPressed(-5);
		List<Sprite> fired = new ArrayList<Sprite>();
		for (int frame = 0; frame < 5 && fired.isEmpty(); frame++) {
			Host.step(game, 1);
			for (Sprite s : Host.list(game, "playerBullets")) {
				if (!before.contains(s)) {
					fired.add(s);
				}
			}
		}
		canvas.keyReleased(-5);
		return fired;
	}

	private void drop(int kind) throws Exception {
		// The drop is placed right on the plane, so the next frame collects it.
		game.addBonus(new FallingSprite(game, (short) kind, player.getX(), player.getY(), 0,
				game.screenHeight));
		Host.step(game, 1);
	}

	private static String kinds(List<Sprite> shots) {
		String kinds = "";
		for (Sprite s : shots) {
			// A missile gets an "M" before its kind; the cast works for missiles too, because
			// HomingMissile is used as a Bullet here.
			kinds += (s instanceof HomingMissile ? "M" : "") + ((Bullet) s).kind;
		}
		return kinds;
	}

	@Test
	public void eachDropHasItsEffect() throws Exception {
		// Plain gun: one kind 0 shot. Gun 1 then gives two kind 0 shots, gun 2 two kind 2 shots
		// and gun 4 two kind 3 shots.
		assertEquals("0", kinds(volley()));
		drop(1);
		assertEquals("00", kinds(volley()));
		drop(2);
		assertEquals("22", kinds(volley()));
		drop(4);
		assertEquals("33", kinds(volley()));
		drop(3);
		// The missile comes first because shots are listed newest first and it is added after the
		// pair; the gun stays 4.
		assertEquals("M033", kinds(volley()));

		drop(5);
		assertEquals(5, player.getLives());
		player.strength = 4;
		drop(10);
		assertEquals(20, player.strength);

		// Losing a life returns the plain gun and drops the missiles.
		player.strength = 2;
		player.takeBulletHit();
		assertEquals("0", kinds(volley()));

		// 11 fires the sweep, which destroys a mine on screen and scores.
		Enemy2 mine = mineAt(20, 20);
		game.addGroundUnit(mine);
		int score = game.score;
		drop(11);
		Host.step(game, 4);
		assertFalse(mine.isAlive());
		// The sweep destroys the mine within four frames and adds its 15 points once.
		assertEquals(score + 15, game.score);
	}

	@Test
	public void aMineNeedsMoreHitsThanItsHealthAndScoresOnce() throws Exception {
		Enemy2 mine = mineAt(20, 20);
		game.addGroundUnit(mine);
		int score = game.score;
		for (int hit = 1; hit <= 3; hit++) {
			game.addPlayerBullet(new Bullet(game, mine.x + 2, mine.y + 2, 0, game.screenWidth, 0,
					game.screenHeight, 0, 0, (short) 0));
			Host.step(game, 1);
			// The mine survives two shots and is destroyed by the third, and its 15 points are
			// added only once.
			assertEquals(hit < 3, mine.isAlive());
		}
		assertEquals(score + 15, game.score);
	}

	private Bullet newestEnemyShot() throws Exception {
		return (Bullet) Host.list(game, "enemyBullets").get(0);
	}

	/** A turret, a soldier and a tank 20 px above the player's centre fire straight down. */
	@Test
	public void enemyShotsAreAimedAtThePlayersCentre() throws Exception {
		int centreX = player.getX() + player.getWidth() / 2;
		// Each shooter is centred 20 px above the plane's centre, so a shot aimed at that centre
		// has dx 0.
		int aboveY = player.getY() + player.getHeight() / 2 - 20;
		Enemy turret = (Enemy) game.turrets.elementAt(0);
		turret.setType(1);
		// Zeroing both timers makes the turret fire on this update.
		turret.waitTicks = 0;
		turret.shotTimer = 0;
		turret.x = centreX - turret.width / 2;
		turret.y = aboveY - turret.height / 2;
		turret.update();
		assertEquals(0, newestEnemyShot().dx);

		for (short type : new short[] { 4, 7 }) {
			Enemy2 shooter = new Enemy2(game, 0, 0, 0, game.screenWidth, -66, game.screenHeight,
					0, 1, type);
			shooter.x = centreX - shooter.width / 2;
			shooter.y = aboveY - shooter.height / 2 - 1;
			shooter.shotTimer = 0;
			shooter.update();
			assertEquals(0, newestEnemyShot().dx);
			assertTrue(newestEnemyShot().dy > 0);
		}
	}

	private static int colour(Image image) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// The mask drops the alpha byte, so only the RGB of the top-left pixel is compared.
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void playerAndEnemyBulletsAreDrawnWithTheImagesTheirHitBoxesAreSizedBy() {
		Image[] sizedBy = { game.bullet2Image, game.bullet1Image };
		for (short kind = 0; kind < 2; kind++) {
			Image screen = Image.createImage(8, 8);
			// Bounds from -1 to 8 keep the bullet at (0, 0) inside them. Kind 0 must be drawn with
			// bullet2Image and kind 1 with bullet1Image, the images that size their hit boxes.
			new Bullet(game, 0, 0, -1, 8, -1, 8, 0, 0, kind).draw(screen.getGraphics());
			assertEquals(colour(sizedBy[kind]), colour(screen));
		}
	}

	@Test
	public void thePlayerStaysInsideItsBounds() throws Exception {
		canvas.keyPressed(-3);
		canvas.keyPressed(-1);
		Host.step(game, 80);
		// Left and up held for 80 frames pin the plane to (0, 0).
		assertEquals(0, player.getX());
		assertEquals(0, player.getY());
		canvas.keyReleased(-3);
		canvas.keyReleased(-1);

		canvas.keyPressed(-4);
		canvas.keyPressed(-2);
		Host.step(game, 80);
		// The right limit is playWidth minus the plane's width, and the bottom limit is the screen
		// height minus its height.
		assertEquals((Integer) Host.field(game, "playWidth") - player.getWidth(), player.getX());
		assertEquals(game.screenHeight - player.getHeight(), player.getY());
		canvas.keyReleased(-4);
		canvas.keyReleased(-2);
	}
}
