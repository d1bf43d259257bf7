/*
 * Implicit list of main-menu entries that sends each choice to the matching method on the game
 * object by comparing the selected item's label text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List
        implements CommandListener
{
  
  private final gocha game;
  private Command exitCommand = new Command("Exit", Command.BACK, 1);
  private Command selectCommand = new Command("Select", Command.OK, 1);
  
  public MainMenu(gocha snowmania)
  {
    // IMPLICIT makes a selection fire List.SELECT_COMMAND, which is handled alongside the explicit
    // Select command.
    super("Main Menu", List.IMPLICIT);
    game = snowmania;
    
    append("New Game", null);
    append("Select Level", null);
    append("High Scores", null);
    append("Instructions", null);
    append("About", null);
    append("Exit", null);
    addCommand(exitCommand);
    addCommand(selectCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == List.SELECT_COMMAND || command == selectCommand)
    {
      // Dispatch goes by label, so renaming an appended entry without changing its branch makes
      // that choice do nothing. The two sound labels are never appended here and return without
      // any action.
      String string = getString(getSelectedIndex());
      if (string.equals("New Game"))
      {
        game.startGame();
        return;
      }
      else if (string.equals("Select Level"))
      {
        game.showLevelSelect();
        return;
      }
      else if (string.equals("Sound: On"))
      {
        return;
      }
      else if (string.equals("Sound: Off"))
      {
        return;
      }
      else if (string.equals("High Scores"))
      {
        game.showHighScores();
        return;
      }
      else if (string.equals("About"))
      {
        game.showAbout();
        return;
      }
      else if (string.equals("Instructions"))
      {
        game.showInstructions();
        return;
      }
      else if (string.equals("Exit"))
      {
        game.destroyApp(true);
        return;
      }
    }
    else if (command == exitCommand)
    {
      // The Exit command and the Exit entry both end through destroyApp(true).
      game.destroyApp(true);
      return;
    }
  }
}
