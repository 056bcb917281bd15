/*
 * Plays a short explosion animation centred on a point. Each advance moves it on one frame, and
 * draw picks one of three images by frame. At frame 7 it marks itself invisible, so isAlive
 * reports that the game can drop it.
 */
import javax.microedition.lcdui.Graphics;

public class Explosion extends Sprite {
	
	private final GameView game;
	private int x;
	private int y;
	private int frame;
	private boolean visible;
	
	public Explosion(GameView game, int x, int y) {
		this.game = game;
		this.x = x;
		this.y = y;
		this.frame = 0;
		this.visible = true;
	}
	
	public void advance() {
		this.frame += 1;
	}
	
	public boolean isAlive() {
		return this.visible;
	}
	
	public void draw(Graphics g) {
		if (this.frame > 6) {
			this.visible = false;
		} else if (this.frame > 4) {
			g.drawImage(game.explosion4Image, x, y, Graphics.VCENTER | Graphics.HCENTER);
		} else if (this.frame > 2) {
			g.drawImage(game.explosion3Image, x, y, Graphics.VCENTER | Graphics.HCENTER);
		} else {
			g.drawImage(game.explosion2Image, x, y, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
}
