/*
 * Keeps the player's plane and runs it one frame at a time. GameView passes key state through
 * handleKey and calls update once per frame; update moves the plane inside [minX, maxX - width] by
 * [minY, maxY - height], counts down the blink and reload timers and hands each volley to
 * game.addPlayerBullet. Hits arrive through takeBulletHit and takeCrashHit, which drain strength
 * and trade a bar that reaches zero for a life. collectBonus changes the gun, missiles, lives or
 * strength. Key flags persist until a release arrives, so enterStage clears them, and once dead is
 * set, update, draw and the overlap checks do nothing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's plane. GameView passes it the game actions of the keys; it moves inside its bounds,
 * fires volleys through game.addPlayerBullet and keeps its strength and lives.
 */
public class Player {

	public final GameView game;
	public final int minX, minY, maxX, maxY;
	public final int speed;
	private Image image;
	private int x;
	private int y;
	private int width, height;
	private int lives;
	/**
	 * The bonus kind of the gun: 0 plain, 1 double, 2 laser, 4 heavy.
	 */
	private int gun = 0;
	private boolean missiles = false;
	private boolean up, down, left, right, fire;
	/**
	 * Frames to wait before the next volley may be fired; shooting sets it to 3.
	 */
	private int reload = 0;
	/**
	 * Frames of blinking left; while it is above 0 the plane is also invulnerable, and at 0 it is
	 * drawn every frame.
	 */
	private int blinkTimer = 0;
	public boolean leavingStage = false;
	public boolean invulnerable = false;
	public boolean dead = false;
	/**
	 * The strength left: 20 is a full bar, 0 an empty one.
	 */
	public int strength = 20;

	public Player(GameView game, int lives, int minX, int minY, int maxX, int maxY, int speed) {
		this.game = game;
		this.lives = lives;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.speed = speed;
		try {
			image = Image.createImage("/player.png");
		} catch (IOException e) {
			// A missing or unreadable image makes construction fail with an unchecked exception
			// that carries only the IOException's text.
			throw new RuntimeException(e.toString());
		}
		// The hit box and the movement bounds both follow the image's size.
		width = image.getWidth();
		height = image.getHeight();
		moveToStart();
	}

	private void moveToStart() {
		// Centred across the bounds and resting on the bottom edge, e.g. minX 0, maxX 100 and a 20
		// px wide plane give x = 40.
		x = minX + (maxX - minX - width) / 2;
		y = maxY - height;
	}

	/**
	 * The game actions UP, DOWN, LEFT and RIGHT move the plane while held, FIRE fires.
	 */
	public void handleKey(int gameAction, boolean pressed) {
		// Presses and releases during the flight out are dropped, which is why enterStage clears
		// every flag before control returns.
		if (leavingStage) {
			return;
		}
		switch (gameAction) {
		case Canvas.UP:
			up = pressed;
			break;
		case Canvas.DOWN:
			down = pressed;
			break;
		case Canvas.LEFT:
			left = pressed;
			break;
		case Canvas.RIGHT:
			right = pressed;
			break;
		case Canvas.FIRE:
			fire = pressed;
			break;
		default:
		}
	}

	public void update() {
		if (dead) {
			return;
		}
		// While leaving the stage the plane cannot be hurt and flies up out of the screen.
		if (leavingStage) {
			invulnerable = true;
			// The plane rises until its bottom edge is above minY, that is, until it is wholly out
			// of bounds, then stays there until enterStage.
			if (y + height > minY) {
				y -= 2 * speed;
			}
			return;
		}
		if (blinkTimer > 0) {
			blinkTimer--;
			// Invulnerability ends on the frame the timer reaches 0; invulnerable set by
			// leavingStage stays on until a blink later runs out.
			if (blinkTimer == 0) {
				invulnerable = false;
			}
		}

		// Opposite keys cancel each other, and a diagonal moves the full step on both axes.
		int step = 2 * speed;
		if (left) x -= step;
		if (right) x += step;
		if (up) y -= step;
		if (down) y += step;
		// Clamping comes after the move, so the right and bottom edges never pass maxX and maxY;
		// if the bounds are narrower than the plane, Math.max pins it to minX or minY.
		x = Math.max(minX, Math.min(x, maxX - width));
		y = Math.max(minY, Math.min(y, maxY - height));

		// A volley every fourth frame while fire is held.
		if (reload > 0) {
			reload--;
		} else if (fire) {
			shoot();
			reload = 3;
		}
	}

	private void shoot() {
		int centre = x + width / 2;
		if (gun == 0) {
			fireBullet(centre - 1, (short) 0);
		} else {
			// Gun 1 fires two kind 0 bullets, gun 2 two kind 2 bullets and gun 4 two kind 3
			// bullets, spaced 7 px apart about the centre.
			short kind = (short) (gun == 2 ? 2 : gun == 4 ? 3 : 0);
			fireBullet(centre - 5, kind);
			fireBullet(centre + 2, kind);
		}
		if (missiles) {
			game.addPlayerBullet(new HomingMissile(game, centre - 2, y, minX, maxX, minY, maxY, 4, -4,
					(short) 0));
		}
	}

	private void fireBullet(int bulletX, short kind) {
		// Every bullet starts 4 px above the plane's top edge.
		game.addPlayerBullet(new Bullet(game, bulletX, y - 4, minX, maxX, minY, maxY, 0, -6, kind));
	}

	public void draw(Graphics g) {
		// The plane blinks while invulnerable after a lost life or a new stage.
		if (!dead && blinkTimer % 4 < 2) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 1, 2 and 4 change the gun, 3 adds missiles to each volley, 5 adds a life, 10 restores full
	 * strength and 11 fires the pulse sweep.
	 */
	public void collectBonus(int kind) {
		switch (kind) {
		case 1:
		case 2:
		case 4:
			gun = kind;
			break;
		case 3:
			missiles = true;
			break;
		case 5:
			lives++;
			break;
		case 10:
			strength = 20;
			break;
		case 11:
			game.triggerWarning();
			break;
		// Any other kind is ignored.
		default:
		}
	}

	/**
	 * Back at the start place, under control and briefly invulnerable.
	 */
	public void enterStage() {
		moveToStart();
		leavingStage = false;
		// Without this, a key held when the plane left the stage would go on moving or firing with
		// no release ever arriving.
		up = down = left = right = fire = false;
		startBlinking();
	}

	private void startBlinking() {
		invulnerable = true;
		blinkTimer = 50;
	}

	public boolean takeBulletHit() {
		return takeHit(2);
	}

	public boolean takeCrashHit() {
		return takeHit(6);
	}

	/**
	 * Returns true when the hit costs a life. The last life sets dead.
	 */
	private boolean takeHit(int points) {
		// From a full bar of 20 a crash leaves 14, 8 and 2, and a fourth crash ends the bar; a bar
		// that reaches exactly 0 also costs a life.
		strength -= points;
		if (strength > 0) {
			return false;
		}
		// A lost life refills the bar, returns the plain gun, drops the missiles and starts 50
		// frames of blinking. Lives never go below 0.
		lives--;
		strength = 20;
		gun = 0;
		missiles = false;
		startBlinking();
		if (lives <= 0) {
			lives = 0;
			dead = true;
		}
		return true;
	}

	public boolean touches(FallingSprite s) {
		return overlaps(s.getX(), s.getY(), s.getWidth(), s.getHeight());
	}

	public boolean isHitBy(Bullet b) {
		return overlaps(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}

	private boolean overlaps(int otherX, int otherY, int otherWidth, int otherHeight) {
		// The comparisons are strict, so boxes that only share an edge do not overlap, and a dead
		// plane overlaps nothing.
		return !dead && x < otherX + otherWidth && otherX < x + width && y < otherY + otherHeight
				&& otherY < y + height;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	public int getLives() {
		return lives;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void release() {
		image = null;
	}
}
