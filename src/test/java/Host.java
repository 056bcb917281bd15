/*
 * Boots the game in MicroEmulator's headless runtime on a 128 x 128 screen and gives the tests
 * ways to drive it. Waits poll every 10 ms for up to 30 s, store reads run on the display's event
 * thread through callSerially, and private fields and methods are reached by reflection. A test
 * calls start once, then newGame or waitForScreen before touching a screen; stopLoop must come
 * before step, so that the game's own thread and the test never update the same game at once.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Guardian as the phone's runtime does, headless on a 128 x 128 screen, and follows the
 * screens it shows.
 */
public class Host {

	/**
	 * The system class loader makes Guardian load from the test's own class path, so the casts of
	 * the current MIDlet and its screens to the game's classes succeed.
	 */
	static final String[] ARGS = { "--appclassloader", "system", "--resizableDevice", "128", "128",
			"Guardian" };

	interface Condition {
		boolean holds() throws Exception;
	}

	static Guardian start() {
		Headless.main(ARGS);
		return (Guardian) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current(Guardian guardian) {
		return Display.getDisplay(guardian).getCurrent();
	}

	/** Waits up to 30 s for the condition, then fails. */
	static void waitUntil(String what, Condition condition) throws Exception {
		// An exception thrown by the condition ends the wait at once and reaches the test.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Waits for a screen of the type, and then as long again as a player would look at it: when a
	 * game canvas hides, its hideNotify shows the menu once more.
	 */
	static <T> T waitForScreen(final Guardian guardian, final Class<T> type) throws Exception {
		waitUntil(type.getName(), () -> type.isInstance(current(guardian)));
		// The second wait fails if the screen was replaced within 300 ms, as when a hidden game
		// canvas brings the menu back.
		Thread.sleep(300);
		waitUntil(type.getName(), () -> type.isInstance(current(guardian)));
		return type.cast(current(guardian));
	}

	/**
	 * Makes the call on the display's event thread, as the screens' own reads of the high score
	 * store are made between paints, and returns its result.
	 */
	static <T> T serially(Guardian guardian, Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Display.getDisplay(guardian).callSerially(task);
		// The call's own exception comes back wrapped in an ExecutionException, and a call the
		// event thread has not run within 30 s gives a TimeoutException.
		return task.get(30, TimeUnit.SECONDS);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so a field declared in a
		// superclass is not found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static GameView game(Guardian guardian) throws Exception {
		return (GameView) field(guardian, "game");
	}

	/** Chooses 新游戏 on the menu; the game canvas shows mission 1's text. */
	static GameView newGame(Guardian guardian) throws Exception {
		MenuCanvas menu = waitForScreen(guardian, MenuCanvas.class);
		// Pages wrap, so stepping right always reaches page 1; -5 then picks it.
		while (menu.page != 1) {
			menu.keyPressed(-4);
		}
		menu.keyPressed(-5);
		waitForScreen(guardian, d.class);
		return game(guardian);
	}

	/** Waits until the stage's text has gone and play runs. */
	static void waitForPlay(final GameView game) throws Exception {
		waitUntil("play", () -> game.stage > 0 && !(Boolean) field(game, "inTransition"));
	}

	/** Stops the game's own loop, so that the test runs its frames. */
	static void stopLoop(GameView game) throws Exception {
		Thread loop = (Thread) field(game, "gameThread");
		// join waits until the loop's thread has ended, so no update of its own can overlap the
		// test's frames.
		game.stop();
		loop.join();
	}

	/** Runs frames as the game's loop does: an update, then a paint. */
	static void step(GameView game, int frames) throws Exception {
		Method update = GameView.class.getDeclaredMethod("update");
		update.setAccessible(true);
		// One off-screen image takes every frame's paint, so step never draws on the display.
		Image screen = Image.createImage(128, 128);
		for (int i = 0; i < frames; i++) {
			update.invoke(game);
			game.render(screen.getGraphics());
		}
	}

	/** The sprites in one of the game's lists, first to last. */
	static List<Sprite> list(GameView game, String name) throws Exception {
		DoublyLinkedList list = (DoublyLinkedList) field(game, name);
		List<Sprite> sprites = new ArrayList<Sprite>();
		// The result is a copy taken now; unlinking a sprite afterwards leaves the returned list
		// as it was.
		for (Sprite s = list.getFirst(); s != null; s = list.getNext(s)) {
			sprites.add(s);
		}
		return sprites;
	}

	/** Chooses the screen's Back command through the listener the screen registered. */
	static void back(Displayable screen) throws Exception {
		// Both methods are reached by reflection and made accessible, because the test needs a
		// screen's commands and listener, which it cannot get from outside the screen.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		// The first BACK command found is the one chosen.
		for (Object c : (Vector<?>) commands.invoke(screen)) {
			if (((Command) c).getCommandType() == Command.BACK) {
				((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
				return;
			}
		}
		throw new AssertionError("no Back command");
	}
}
