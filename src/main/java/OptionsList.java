/*
 * Lists three settings, full version, hard mode and music, each row showing its label followed by
 * the current value text. Selecting a row opens Guardian's choice picker with that row's current
 * value; once applyOption stores the choice it calls the matching refresh method, and back leaves
 * for returnScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class OptionsList extends List implements CommandListener {

	private Guardian midlet;
	private StringTable strings;
	private Displayable returnScreen;
	private String firstLabel;
	private String secondLabel;
	private String thirdLabel;

	public OptionsList(Guardian midlet, StringTable strings, Displayable returnScreen,
			String title, String firstLabel, String secondLabel, String thirdLabel) {
		super(title, List.IMPLICIT);
		this.midlet = midlet;
		this.strings = strings;
		this.returnScreen = returnScreen;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		// Row order 0, 1, 2 is fixed and must match the switch in commandAction and the indices
		// used by the refresh methods.
		append(firstLabel + " " + valueLabel(Settings.isFullVersion()), null);
		append(secondLabel + " " + valueLabel(Settings.isHardMode()), null);
		append(thirdLabel + " " + valueLabel(Settings.isMusicOn()), null);
		addCommand(new Command(strings.getText(StringTable.textSlot03), Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND) {
			switch (getSelectedIndex()) {
			case 0:
				midlet.showChoiceList(firstLabel, Settings.isFullVersion());
				break;
			case 1:
				midlet.showChoiceList(secondLabel, Settings.isHardMode());
				break;
			case 2:
				midlet.showChoiceList(thirdLabel, Settings.isMusicOn());
				break;
			default:
			}
		} else {
			// Any command other than select, here only back, goes through showDisplayable, which
			// also drops Guardian's cached list so the next open rebuilds these rows.
			midlet.showDisplayable(returnScreen);
		}
	}

	public void refreshFirstOption(boolean flag) {
		// The flag argument is not read; the label comes from Settings, so the setting must be
		// stored before this call.
		String label = valueLabel(Settings.isFullVersion());
		set(0, firstLabel + " " + label, null);
	}

	public void refreshSecondOption(boolean flag) {
		String label = valueLabel(Settings.isHardMode());
		set(1, secondLabel + " " + label, null);
	}

	public void refreshThirdOption(boolean flag) {
		String label = valueLabel(Settings.isMusicOn());
		set(2, thirdLabel + " " + label, null);
	}

	public String valueLabel(boolean flag) {
		return strings.getText((flag ? StringTable.textSlot13
				: StringTable.textSlot12));
	}

}
