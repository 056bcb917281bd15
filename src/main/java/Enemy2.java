/*
 * Drives one ground or air enemy. setType gives each type its health, speed, hit box and first
 * shot delay. update moves the enemy, bounces it between the side bounds and counts down a timer
 * that makes it fire. Mine planes drop new mines into the game as ground units, while soldiers,
 * tanks and type 3 aim a bullet at the player's centre. Bullet hits accumulate in damage, and the
 * game must call isDeadByDamage to turn that damage into an explosion.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy2 extends Sprite {
	
	public final GameView game;
	public final int minX, maxX;
	public final int minY, maxY;
	public int x;
	public int y;
	public int width, height;
	public int dx,dy;
	public int type=1;
	/**
	 * -1 means the enemy never fires. From 0 upward it counts update calls until the next shot.
	 */
	public int shotTimer=-1;
	private long frame = 0;
	public int damage=0;
	public int health=0;
	private boolean alive;

	public Enemy2(GameView g, int x, int y, 
			int minx, int maxx, int miny, int maxy,
			int dx, int dy, short type) {
		this.game = g;
		this.minX = minx;
		this.maxX = maxx;
		this.minY = miny;
		this.maxY = maxy;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.width = game.enemy1Image.getWidth();
		this.height = game.enemy1Image.getHeight();
		this.damage = 0;
		this.alive = true;
		this.setType(type);
	}
	
	public void setType(int type) {
		this.type = type;
		
		// Mine
		if (type == 1) {
			health = 2;
			width = game.mine1Image.getWidth();
			height = game.mine1Image.getHeight();
			shotTimer = -1;
			dx = 0;
			dy = 1;
		}
	
		// Mine plane
		if (type == 2) {
			health = 10;
			dx = 3;
			dy = 2;
			width = game.minePlaneImage.getWidth();
			height = game.minePlaneImage.getHeight();
			// Later stages get fewer frames between shots, with a floor of 8. Stage 5 gives (450 -
			// 100) / 40 = 8, while stage 10 gives 6, which is raised to 8.
			shotTimer = (450 - (game.stage*20)) / 40;
			if (shotTimer < 8) {
				shotTimer = 8;
			}
		}
		
		// Aiming soldier
		if (type == 4 || type == 5) {
			health = 3;
			dx = 0;
			dy = 1;
			width = game.soldier1Image.getWidth();
			height = game.soldier1Image.getHeight();
			shotTimer = (2500 - (game.stage*40)) / 40;
			if (shotTimer < 8) {
				shotTimer = 8;
			}
		}
		
		// Tank
		if (type == 6 || type == 7) {
			health = 9;
			dx = 0;
			dy = 1;
			if (this.type == 6) dx = 1;
			if (this.type == 7) dy = 1;
			width = game.tank1Image.getWidth();
			height = game.tank1Image.getHeight();
			shotTimer = (2800 - (game.stage*40)) / 40;
			if (shotTimer < 8) {
				shotTimer = 8;
			}
		}
	}
	
	/**
	 * Integer square root by subtracting successive odd numbers. For 10 it takes away 1, 3 and 5,
	 * leaving 1, which is less than 7, and returns 3. Run time grows with the square root of x.
	 */
	public long isqrt(long x) {

		long op,res,one;
		op  = x;
		res = 0;
		one = 1;
		// Subtract successive odd numbers; the count is the integer square root
		while (op >= one) {
			op = op - one;
			one = one + 2;
			res = res + 1;
		}
		return res;
	}
	
	public boolean isAlive() {
		return this.alive;
	}

	public void update() {
		frame++;
		
		// Bounce between the horizontal bounds
		if (dx > 0) {
			// The direction flips before the move, so the enemy can go one step past maxX - 10 or
			// below minX + 4 before turning back.
			if (x > maxX - 10) dx = -dx;
		} else {
			if (x < minX + 4) dx =-dx;
		}
		x +=  dx;
		// Reaching maxY ends the enemy without an explosion or reward.
		if (y >= maxY) {
			this.alive = false;
		} else {
			// Type 7 moves an extra pixel on even frame counts, so it descends faster than type 6.
			if (type == 7) {
				if (frame%2 == 0) {
					y+= 1;
				}
			}
			y += dy;
		}

		if (shotTimer > 0) {
			shotTimer--;
		} else if (shotTimer == 0) {
			if (type == 2) {			// Bomb
				Enemy2 s = new Enemy2(game,x + width/2, y, 
									   minX, maxX, minY, maxY, 
									   0, 0, (short)1);
				game.addGroundUnit(s);
				shotTimer = (600 - (game.stage*20)) / 40;
				if (shotTimer < 8) {
					shotTimer = 8;
				}				
			} else if (type == 3) {
				int xd = game.player.getX() + (game.player.getWidth()/2) - x - (width/2);
				int yd = game.player.getY() + (game.player.getHeight()/2) - y - (height/2);
				// Dividing the offset by a third of its length gives a bullet speed of roughly 3
				// pixels per move. An offset of (30, 40) has length 50, so r becomes 16 and the
				// bullet moves by (1, 2). When the target is very close, r is forced to 1 so the
				// division never divides by zero.
				int r = (int)isqrt(xd*xd+yd*yd);
				r = r / 3; // Shot speed
				if (r==0) r = 1;
				Bullet s = new Bullet(game,x + width/2, y + height, 
						   minX, maxX, minY, maxY, 
						   xd / r, yd / r, (short)1);
				game.addEnemyBullet(s);
				shotTimer = (500 - (game.stage*20)) / 40;
				if (shotTimer < 8) {
					shotTimer = 8;
				}		
			} else if (type == 4 || type == 5) {		// Soldier
				int xd = game.player.getX() + (game.player.getWidth()/2) - x - (width/2);
				int yd = game.player.getY() + (game.player.getHeight()/2) - y - (height/2);
				int r = (int)isqrt(xd*xd+yd*yd);
				r = r / 3; // Bullet speed
				if (r==0) r = 1;
				Bullet s = new Bullet(game,x + width/2, y + height, 
						   minX, maxX, minY, maxY, 
						   xd / r, yd / r, (short)1);
				game.addEnemyBullet(s);
				shotTimer = (2500 - (game.stage*40)) / 40;
				if (shotTimer < 8) {
					shotTimer = 8;
				}
			} else if (type == 6 || type == 7) {		// Tank
				int xd = game.player.getX() + (game.player.getWidth()/2) - x - (width/2);
				int yd = game.player.getY() + (game.player.getHeight()/2) - y - (height/2);
				int r = (int)isqrt(xd*xd+yd*yd);
				r = r / 3; // Bullet speed
				if (r==0) r = 1;
				Bullet s = new Bullet(game,x + width/2, y + height, 
						   minX, maxX, minY, maxY, 
						   xd / r, yd / r, (short)1);
				game.addEnemyBullet(s);
				shotTimer = (2800 - (game.stage*50)) / 40;
				if (shotTimer < 8) {
					shotTimer = 8;
				}
			}
		}
	}

	public void draw(Graphics g) {
		// frame wraps to 0 once it passes 5, so a mine alternates between mine1Image and
		// mine2Image over a six-step cycle.
		if (frame > 5) {
			frame = 0;
		}
		
		if (this.alive) {
			switch (this.type) {
			case 1: 
				if (frame == 0 || frame == 1 || frame == 2) {
					g.drawImage(game.mine1Image, x, y,
								Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(game.mine2Image, x, y,
								Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 2: 
				g.drawImage(game.minePlaneImage, x, y,
							Graphics.TOP | Graphics.LEFT);
				break;
			case 4: 
				g.drawImage(game.soldier1Image, x, y,
							Graphics.TOP | Graphics.LEFT);
				break;
			case 5: 
				g.drawImage(game.soldier2Image, x, y,
							Graphics.TOP | Graphics.LEFT);
				break;
			case 6: 
				g.drawImage(game.tank1Image, x, y,
							Graphics.TOP | Graphics.LEFT);
				break;
			case 7: 
				g.drawImage(game.tank2Image, x, y,
							Graphics.TOP | Graphics.LEFT);
				break;
			}
		}
	}

	public int getReward() {
		// A tank with health 9 is worth 10.
		return health + 1;
	}
	
	public boolean collidesWithBullet(Bullet b) {
		if (!this.alive) {
			return false;
		} else if (overlaps(x, y, width, height, 
				   	b.getX(),b.getY(),b.getWidth(),b.getHeight())) {
			// Damage only accumulates here; the enemy stays alive until isDeadByDamage is called.
			this.damage = this.damage + b.getPoints();
			return true;
		} else {
			return false;
		}
	}

	public boolean collidesWithPlayer(Player p) {
		if (p.dead || !alive) {
			return false;
		}
		if (this.type == 1 || this.type == 2) {
			// Both boxes shrink by 2 pixels on each side, so edge grazes don't count. Only mines
			// and mine planes can hit the player.
			return overlaps(x+2, y+2, width-4, height-4,
						   	p.getX() + 2, p.getY() + 2,
							p.getWidth() - 4, p.getHeight()-4);
		} else {
			return false;
		}
	}
	
	public boolean isDeadByDamage() {
		// Death needs damage above health. A mine with health 2 survives two 1-point bullets and
		// dies on the third.
		if (this.damage > this.health) {
			this.explode();
			return true;
		}
		return false;
	}
	
	public void explode() {
		Explosion exp = new Explosion(game,x + width/2, y + height/2 + 4);
		game.addEffect(exp);
		this.alive = false;
	}
	
	private static boolean overlaps(int x1, int y1, int w1, int h1,
								    int x2, int y2, int w2, int h2) {
		return (overlaps(x1, w1, x2, w2) && overlaps(y1, h1, y2, h2));
	}

	/**
	 * A one-axis span test that counts touching edges as overlap. For example, x1 0, w1 10 and x2
	 * 10 overlap because 0 + 10 >= 10.
	 */
	private static boolean overlaps(int x1, int w1, int x2, int w2) {
		if (x1 <= x2) {
			return (x1 + w1 >= x2);
		}
		return (x1 <= x2 + w2);
	}
}
