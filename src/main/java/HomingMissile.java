/*
 * Steers a missile sideways toward the nearest visible enemy above it while it moves vertically by
 * dy. It stops as soon as a step would cross the inherited bounds. move calls findTarget each
 * tick, which scans game.turrets, and draw alternates two rocket frames by frameCount.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class HomingMissile extends Bullet {

	private int frameCount = 0;
	private static final Random random = new Random();

	/**
	 * Create a bullet
	 */
	public HomingMissile(GameView g, int x, int y,int minx,int maxx, int homey,
			int floor, int dx, int dy, short type) {
		super(g, x, y,minx, maxx, homey, floor, dx, dy, type);

		// Four points per hit, added to an enemy's damage by isHitBy.
		points = 4;
	}

	// 0 <= Integer < range
	private static int randomInt( int range ){
		if( range <= 0 ){
			range = 1;
		}
		return (random.nextInt() << 1 >>> 1) % range;
	}

	public void draw(Graphics g) {
		if ( active ) {

			int a = Graphics.TOP | Graphics.LEFT;
			if( frameCount % 2 == 0){
				g.drawImage( game.rocket1Image, x, y, a);
			}
			else{
				g.drawImage( game.rocket2Image, x, y, a);
			}

		} else {
			if(dying){
				g.drawImage(game.bulletExplosionImage, x, y, Graphics.TOP | Graphics.LEFT);

				dying = false;
			}
		}
	}

	// x centre of the nearest visible enemy above the missile, or -1
	public int findTarget(){

		long nearest = 400000;
		long distance ;

		int targetX = -1;

		for (int i = 0; i < game.turrets.size(); i++) {

			Enemy b = (Enemy) game.turrets.elementAt(i);

			if ( b.isWaiting() ){
				continue;
			}

			int x0 = b.getX();
			int y0 = b.getY();

			distance = b.isqrt(( x0 - x)*(x0 - x)+( y0 - y)*( y0 - y));

			if( distance < nearest){
				// Only enemies higher on screen qualify; nearer ones below are skipped without
				// lowering nearest.
				if( y0 < y ){
					targetX = x0 + b.getTypeWidth()/2;
					nearest = distance;
				}
			}
		}
		return targetX;
	}

	public void move() {

		frameCount++;

		if (active) {

			int dis = 0;

			int targetX = findTarget();

			if( targetX == -1 ){
				int q = randomInt(3);
				x += q-1;
			}else{
				if( targetX > getX() + dx ){

					int q = randomInt(5);
					// With dx 3 and the target to the right, dis is -1 to 3; within dx of the
					// target dis stays 0.
					dis = dx - 2 + q - 2;

				}else if( targetX < getX() - dx){

					int q = randomInt(5);
					dis = -dx + 2 - q + 2;
				}
			}

			if((x + dis) < maxX &&(x + dis) > minX  ){
				x += dis;
			}else{
				active = false;
			}

			if( (y + dy) < (maxY) && (y + dy) > minY ){
				y += dy;
			}else{
				active = false;
			}
		}

	}



}
