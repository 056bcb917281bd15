/*
 * Full-screen canvas that hands painting and key events to the GameView given through setGame,
 * which must be set before the canvas is shown.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class d extends FullCanvas implements GameSink {

	private GameView game = null;

	public void setGame(GameView game) {
		this.game = game;
	}
	   
	public void hideNotify() {
		game.reportScore();
	}

	public void keyPressed( int keyCode ) {

		// The four listed codes call reportScore instead of reaching the game, and keyReleased
		// drops the same four.
		if(keyCode == 21 || keyCode == 22 || keyCode == -22 || keyCode == -6)
			  game.reportScore();
		  else	  
		  	  game.keyPressed(keyCode);
	}

	public void keyReleased( int keyCode ) {
		if(keyCode != -6 && keyCode != -22 && keyCode != 21 && keyCode != 22)
			game.keyReleased(keyCode);
	}

	public void paint( Graphics g ) {
		game.render(g);
	}
}
