/*
 * Shows the four difficulty names as an implicit list and, on selection, stores a level number
 * from 1 to 4 in the midlet's selectedLevel before returning to the main menu. Every command ends
 * at showMainMenu, and Cancel leaves selectedLevel unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class LevelMenu extends List implements CommandListener {

    private final gocha midlet;
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private Command selectCommand = new Command("Select", Command.OK, 0);

    public LevelMenu(gocha midlet) {
        super("Select Level", List.IMPLICIT);
        this.midlet = midlet;

        this.append("Beginner", null);
        this.append("Easy", null);
        this.append("Medium", null);
        this.append("Hard", null);

        this.addCommand(cancelCommand);
        this.addCommand(selectCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable selected) {
        // List.SELECT_COMMAND is what an implicit list fires when the item itself is chosen, so
        // that acts like the Select command.
        if (command == selectCommand || command == List.SELECT_COMMAND) {
            // The level is matched by the displayed text, not the index; for example, "Medium"
            // gives 3.
            String text = getString(getSelectedIndex());

            if (text.equals("Beginner")) {
                midlet.selectedLevel = 1;
            } else if (text.equals("Easy")) {
                midlet.selectedLevel = 2;
            } else if (text.equals("Medium")) {
                midlet.selectedLevel = 3;
            } else if (text.equals("Hard")) {
                midlet.selectedLevel = 4;
            }

            midlet.showMainMenu();
        } else {
            midlet.showMainMenu();
        }
    }
}
