/*
 * Builds a form that lists the high-score table one line per entry, each with rank, name and
 * zero-padded score, plus one back command. The constructor sets the title and command, registers
 * the form as its own listener, and then fills the lines from HighScores.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class HighScoreForm extends Form implements CommandListener {
	private final Guardian midlet;
	private final Displayable returnScreen;

	public HighScoreForm(Guardian midlet, StringTable strings, Displayable returnScreen) {
		super(strings.getText(StringTable.textSlot10));

		this.midlet = midlet;
		this.returnScreen = returnScreen;

		addCommand(new Command(strings.getText(StringTable.textSlot03), Command.BACK, 1));

		setCommandListener(this);

		fillScores();
	}

	/**
	 * Ranks run from 1 to getMaxEntries inclusive. Ranks below 10 get two leading spaces and ranks
	 * from 10 get one, so the dots line up. Leading zeros pad the score to five digits: 345 passes
	 * the "> 99" test, gets "00", then "345", giving "00345". A score of 0 gets "00000" and
	 * nothing appended.
	 */
	private void fillScores() {
		String score = "ojoei";
		int scoreInt = 0;

		for (int i = 1; i < HighScores.getMaxEntries() + 1; i++) {
			StringItem name = new StringItem(null, "Test");
			// If a lookup throws, score and scoreInt keep the previous entry's values, or their
			// initial values for rank 1.
			try {
				String entryName = HighScores.getName(i);
				scoreInt = HighScores.getScore(i);
				if (i >= 10)
					score = " " + i + ". " + entryName + " ";
				else {
					score = "  " + i + ". " + entryName + " ";
				}
			} catch (Exception e) {
			}

			if (scoreInt > 9999)
				score = score + "";
			else if (scoreInt > 999)
				score = score + "0";
			else if (scoreInt > 99)
				score = score + "00";
			else if (scoreInt > 9)
				score = score + "000";
			else if (scoreInt > 0)
				score = score + "0000";
			else {
				score = score + "00000";
			}

			if (scoreInt > 0) {
				score = score + scoreInt;
			}

			name.setText(score + "\n");
			append(name);
		}
	}

	/**
	 * Every command on this form returns to the screen passed to the constructor.
	 */
	public void commandAction(Command c, Displayable s) {
		midlet.showDisplayable(returnScreen);
	}
}
