/*
 * Shows a two-row picker for one option, titled with that option's label; choosing a row sends the
 * title and the chosen value to Guardian.applyOption, and back returns to the cached options list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ModePickerList extends List implements CommandListener {

        private final Guardian midlet;

        
        
        public ModePickerList(Guardian midlet, StringTable strings,
                      		  String title, boolean enabled) {
                super(title, List.IMPLICIT);
                this.midlet = midlet;
                // Row 0 uses the same slot that valueLabel shows for true, so index 0 means true,
                // and the current value is preselected.
                append(strings.getText(StringTable.textSlot13), null);
                append(strings.getText(StringTable.textSlot12), null);
                if (enabled) {
                        setSelectedIndex(0, true);
                } else {
                        setSelectedIndex(1, true);
                }
        	addCommand(new Command(strings.getText(StringTable.textSlot03),
        			Command.BACK, 1));
                setCommandListener(this);
        }

        
        public void commandAction(Command c, Displayable s) {
        	if (c == SELECT_COMMAND) {
				boolean flag = getSelectedIndex() == 0;
				midlet.applyOption(getTitle(), flag);				
			} else {
				midlet.showOptionsList();
			}
        }

}
