/*
 * Models one projectile fired by either side. The kind picks its image, hit box and damage. move
 * steps it by a fixed velocity until it leaves its bounds, and draw renders it. Once inactive, a
 * bullet that was killed shows one explosion frame on the next draw, while one that flew out of
 * bounds simply disappears.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet extends Sprite {

	public final GameView game;
	public final int minY;
	public final int maxY;
	public final int minX;
	public final int maxX;
	public int x;
	public int y;
	public final int dx;
	public final int dy;
	public int width, height;
	/**
	 * Damage added to a target's tally on a hit; it stays 1 unless the constructor raises it for
	 * the stronger kinds.
	 */
	public short points = 1;
	public boolean active;
	/**
	 * Set only by kill, so the explosion image appears only for hits. draw clears it after one
	 * frame.
	 */
	public boolean dying;
	public short kind;

	public Bullet(GameView g, int x, int y, int minx, int maxx,
			int miny, int maxy, int dx, int dy, short kind) {
		this.game = g;
		this.minY = miny;
		this.minX = minx;
		this.maxY = maxy;
		this.maxX = maxx;
		this.kind = kind;
		// The kind sets the hit box size and the damage points. Kinds 2 and 3 deal 2 points, all
		// others 1.
		if (kind == 2) {
			width = game.laserBulletImage.getWidth();
			height = game.laserBulletImage.getHeight();
			points = 2;
		} else if (kind == 3) {
			width = game.bullet4Image.getWidth();
			height = game.bullet4Image.getHeight();
			points = 2;	
		} else if (kind == 1) {	// Enemy
			width = game.bullet1Image.getWidth();
			height = game.bullet1Image.getHeight();	
		} else {
			width = game.bullet2Image.getWidth();
			height = game.bullet2Image.getHeight();	
		}
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.active = true;
		this.dying = false;
	}

	public void move() {
		if (active) {
			// Each axis is checked on its own, and the bounds are exclusive. With minX 0, maxX
			// 100, x 95 and dx 5, x + dx is 100, so x stays put and the bullet turns inactive.
			if (x + dx < maxX && x + dx > minX) {
				x += dx;
			} else {
				active = false;
			}
			if (y + dy < maxY && y + dy > minY) {
				y += dy;
			} else {
				active = false;
			}
		}
	}

	public void draw(Graphics g) {
		if (active) {
			if (kind == 2) {
				g.drawImage(game.laserBulletImage, x, y, Graphics.TOP | Graphics.LEFT);
			} else if (kind == 3) {
				g.drawImage(game.bullet4Image, x, y, Graphics.TOP | Graphics.LEFT);
			} else if (kind == 1) {
				g.drawImage(game.bullet1Image, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(game.bullet2Image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		} else if (dying) {
			g.drawImage(game.bulletExplosionImage, x, y, Graphics.TOP | Graphics.LEFT);
			dying = false;
		}
	}	
	
	public void kill() {
		active = false;
		dying = true;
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
	
	public short getPoints() {
		return points;
	}
	
	public boolean isActive() {
		return active;
	}
}
