/*
 * Acts as the MIDlet that owns every screen and moves the display among them. On the first start a
 * launch-count trial check runs, then resumeOrStart builds a GameView on the canvas class loaded
 * by name. Menu and option screens call back into this object, which rebuilds or reuses the game,
 * the cached options list and the single MenuCanvas. Settings changed in the options flow reach a
 * running game only when resumeGame copies them.
 */
import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Guardian extends MIDlet {
	
	/**
	 * Static, so the trial check runs once per class load rather than on every startApp.
	 */
	private static boolean isMasTrialStarted = false;

	private GameView game = null;
	private final RunControl runControl;
	private final MenuCanvas pageScreen;
	private final StringTable strings;
	private OptionsList optionsList = null;
	private HighScoreForm highScoreForm = null;
	private MenuCanvas menuScreen = null;
	private boolean firstLaunch = true;
	
	protected void startApp() throws MIDletStateChangeException {		
		if( !isMasTrialStarted ) {
			if( TrialOnLaunches.expirationOnLaunches( this ) )
				return;
			
			isMasTrialStarted = true;
			TrialOnLaunches.setIsCheckedExpiration();
		}
		resumeOrStart(); 
	}
	
	private Canvas createCanvas() {
		try {
			// Load the game canvas by its class name
			return (Canvas) Class.forName("d").newInstance();
		} catch (Exception e) {
		}

		return null;
	}
	
	private RunControl loadRunControl() {
		try {
			return (RunControl) Class.forName("RunControl").newInstance();
		} catch (Exception e) {
		}

		return null;
	}
	
	public void showChoiceList(String title, boolean value) {
		Display.getDisplay(this).setCurrent(
				new ModePickerList(this, strings, title, value));
	}

	public void showDisplayable(Displayable screen) {
		// Dropping the cached OptionsList makes the next showOptionsList rebuild it from Settings;
		// applyOption reads this field, so it must still be set when a choice is applied.
		optionsList = null;
		if (game != null) {
			if (screen == game.getCanvas())
				game.resume();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	public void showPageScreen(Displayable screen) {
		highScoreForm = null;
		Display.getDisplay(this).setCurrent(pageScreen);
	}

	public void showOptions() {
		highScoreForm = new HighScoreForm(this, strings,
				pageScreen);
		Display.getDisplay(this).setCurrent(highScoreForm);
	}

	public void showOptionsList() {
		if (optionsList == null)
			optionsList = new OptionsList(this, strings, pageScreen,
					strings.getText(StringTable.textSlot14),
					strings.getText(StringTable.textSlot15),
					strings.getText(StringTable.textSlot17),
					strings.getText(StringTable.textSlot41));
		Display.getDisplay(this).setCurrent(optionsList);
	}

	public void applyOption(String title, boolean value) {
		pageScreen.page=1;
		
		// The picker's title is one of the option labels, so matching it selects the setting;
		// Settings is written first because each refresh method rereads it.
		if (title.equals(strings.getText(StringTable.textSlot17))) {
			Settings.setHardMode(value);
			optionsList.refreshSecondOption(value);
		} else if (title.equals(strings.getText(StringTable.textSlot15))) {
			Settings.setFullVersion(value);
			optionsList.refreshFirstOption(value);
		} else if (title.equals(strings.getText(StringTable.textSlot41))) {
			Settings.setMusicOn(value);
			optionsList.refreshThirdOption(value);
		}

		Alert warn = new Alert(null, title + " " + optionsList.valueLabel(value),
				null, AlertType.CONFIRMATION);
		warn.setTimeout(1000);
		// The confirmation shows for one second before the display returns to the options list.
		Display.getDisplay(this).setCurrent(warn, optionsList);
	}

	
	public void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}

	public void startGame() {
		Canvas canvas = createCanvas();
		
		// The old game is released and a collection requested before the new GameView is
		// allocated.
		if (game != null)
			game.release();
		game = null;
		System.gc();
		game = new GameView(this, strings, runControl, canvas);
		((GameSink) canvas).setGame(game);
		game.start();
		Display.getDisplay(this).setCurrent(canvas);
		pageScreen.page=0;
		pageScreen.enableContinue();
	}

	public void resumeGame() {
		// Options edited from the menu take effect in the game only here, before its canvas is
		// shown again.
		game.musicOn = Settings.isMusicOn();
		game.fullVersion = Settings.isFullVersion();
		game.hardMode	=	Settings.isHardMode();

		Display.getDisplay(this).setCurrent(game.getCanvas());
	}

	public void returnToMenu(boolean gameOver, int score) {

		if (gameOver) {
			pageScreen.disableContinue();

			try {
				// Only a score strictly above the last stored one opens score editing: 500 against
				// 300 sets editingScore, 300 against 300 opens the menu; any exception while
				// reading scores also falls back to the menu.
				if (score > HighScores.getLastScore()) {
					pageScreen.newScore = score;	
					pageScreen.editingScore = true;
					pageScreen.menuOpen = false;
					Display.getDisplay(this).setCurrent(pageScreen);
				}
				else
				{
					pageScreen.menuOpen = true;
					Display.getDisplay(this).setCurrent(pageScreen);
				}
					
			} catch (Exception e) {
				pageScreen.menuOpen = true;
				Display.getDisplay(this).setCurrent(pageScreen);
			}
		} else {
			pageScreen.tick();
			pageScreen.menuOpen = true;
			Display.getDisplay(this).setCurrent(pageScreen);
		}
	}

	public void showFirstPage(){
		pageScreen.page = 1;
		pageScreen.menuOpen = true;
		Display.getDisplay(this).setCurrent(pageScreen);
		System.out.println("******************page"+pageScreen.page);
	}
	
	
	public void destroyApp(boolean unconditional) {
		if (game != null)
			game.stop();

	}

	public void pauseApp() {
		if (game != null)
			game.reportScore();
	}
	
	  public void resumeOrStart() {
		 Displayable s = Display.getDisplay( this ).getCurrent();
		
		  // No current screen means a fresh launch, so a new game starts in splash mode; otherwise
		  // the previous screen is restored, and reportScore runs if that screen is the game
		  // canvas.
		  if (s == null) {
		  	
			Canvas canvas = createCanvas();
			
			game = null;
			System.gc();
			game = new GameView(this, strings, runControl, canvas);
			((GameSink) canvas).setGame(game);
			game.splash = true;
			game.start();
			
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			   Display.getDisplay( this ).setCurrent(s);
		    
			if (game != null && s == game.getCanvas())
				game.reportScore();
		}
	}

	public Guardian() {
		// The locale and encoding system properties pick the strings; pageScreen is built once and
		// shared by every return to the menu.
		strings = new StringTable(System.getProperty("microedition.locale"),
				System.getProperty("microedition.encoding"));
		runControl = loadRunControl();
		pageScreen = new MenuCanvas(this,
				strings, runControl);
	}
}
