/*
 * Opens the options screens directly through Guardian and drives them as the platform would, by
 * selecting a row and sending List.SELECT_COMMAND to the screen's own listener. It checks the
 * titles, the rows and a stored choice, and that each screen's Back command leads to the menu
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsTest {

	private static Guardian guardian;

	@BeforeClass
	public static void start() throws Exception {
		guardian = Host.start();
		Host.waitForScreen(guardian, MenuCanvas.class);
	}

	@Test
	public void aChosenSettingIsStoredAndShownInTheList() throws Exception {
		guardian.showOptionsList();
		OptionsList options = Host.waitForScreen(guardian, OptionsList.class);
		assertEquals("设置", options.getTitle());
		assertEquals(3, options.size());
		assertEquals("声音 开", options.getString(0));
		assertEquals("振动 开", options.getString(1));

		options.setSelectedIndex(0, true);
		// The list is passed as its own source, as the platform does when a row is chosen.
		options.commandAction(List.SELECT_COMMAND, options);
		ModePickerList picker = Host.waitForScreen(guardian, ModePickerList.class);
		assertEquals("声音", picker.getTitle());
		// Row 1 is the "off" choice.
		picker.setSelectedIndex(1, true);
		picker.commandAction(List.SELECT_COMMAND, picker);

		// The choice is stored by commandAction itself, before any confirmation is shown, and
		// lands in Settings' fullVersion flag.
		assertFalse(Settings.isFullVersion());
		// A confirmation replaces the picker first; the options list that comes back afterwards is
		// the same object, with its first row rewritten.
		Host.waitUntil("the confirmation", () -> Host.current(guardian) != picker);
		assertEquals(options, Host.waitForScreen(guardian, OptionsList.class));
		assertEquals("声音 关", options.getString(0));

		Host.back(options);
		Host.waitForScreen(guardian, MenuCanvas.class);
	}

	@Test
	public void theHighScoreFormListsFiveScores() throws Exception {
		guardian.showOptions();
		HighScoreForm form = Host.waitForScreen(guardian, HighScoreForm.class);
		// Five rows, one for each high score shown.
		assertEquals(5, form.size());
		Host.back(form);
		Host.waitForScreen(guardian, MenuCanvas.class);
	}
}
