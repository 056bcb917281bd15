/*
 * Moves a bonus item down the screen and draws it as a background tile with a kind-dependent icon
 * over it. Each frame, advance steps y by speed until the next step would leave the open band
 * between minY and maxY, and draw paints the item from images held by the shared GameView. Calling
 * stop or leaving the band clears active, which callers poll through isActive.
 */
import javax.microedition.lcdui.Graphics;

public class FallingSprite extends Sprite
{
	private final GameView game;
	private int x;
	private int y;
	private int width;
	private int height;
	private int minY;
	private int maxY;

	private short speed;
	private int frameCounter;
	private boolean active;
	private short kind;
	

	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}
	
	public short getKind()
	{
		return this.kind;
	}
	
	public void stop()
	{
		active = false;
	}
	
	public void advance()
	{
		frameCounter++;
		if (active)
		{
			// Both bounds are exclusive and the step is all or nothing: with speed 3, y 100 and
			// maxY 102, 103 fails the test, so y stays 100 and the item deactivates.
			if (y + speed < maxY && y + speed > minY)
					y += speed;
			else
				active = false;
		}
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void draw( Graphics g )
	{
		int anchor = Graphics.TOP | Graphics.LEFT;

		// advance keeps counting even when inactive; once the counter passes 10 this frame is not
		// drawn and counting restarts from 0, so drawing is periodically skipped.
		if (frameCounter > 10)
			frameCounter = 0;
		else
		{
			g.drawImage(game.bonusBackgroundImage, x, y, anchor);
			if (kind==1)
			{
				g.drawImage(game.bullet1Image, x+2, y+2, anchor);
				g.drawImage(game.bullet1Image, x+6, y+2, anchor);
			}
			if (kind==2)
			{
				g.drawImage(game.laserBulletImage, x+2, y+2, anchor);
				g.drawImage(game.laserBulletImage, x+6, y+2, anchor);
			}
			if (kind==3)
			{
				g.drawImage(game.rocket1Image, x+5, y+2, anchor);
			}
			if (kind==4)
			{
				g.drawImage(game.bullet4Image, x+1, y+3, anchor);
				g.drawImage(game.bullet4Image, x+1, y+8, anchor);
			}
			if (kind==5)
			{
				g.drawImage(game.baseScaleImage, x, y+2, anchor);
			}
			
			if (kind==10)
			{
				g.drawImage(game.medkitImage, x+1, y+1, anchor);
			}
			if (kind==11)
			{
				g.drawImage(game.pulseBonusImage, x+2, y+4, anchor);
			}
		}
		
		
	}
	
	
	public FallingSprite( GameView game, short kind, int x, int y, int minY, int maxY )
	{
		this.game = game;
		this.x = x;
		this.y = y;
		frameCounter = 0;
		active = true;
		width = game.bonusBackgroundImage.getWidth();
		// Height copies width, so the reported size is a square as wide as the background image.
		height = width;
		speed = 3;
		this.minY = minY;
		this.maxY = maxY;
		this.kind = kind;		
	}
}
