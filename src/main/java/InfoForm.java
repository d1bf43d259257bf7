/*
 * Form that shows a text message with either a Back command or, for a high-score entry, a name
 * field and an Ok command that stores the name through the game and saves the score.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InfoForm extends Form
        implements CommandListener
{  
  private final gocha game;
  private boolean requiresName;
  private Command okCommand = new Command("Ok", Command.OK, 1);
  private Command backCommand = new Command("Back", Command.BACK, 1);
  

  public InfoForm(gocha snowmania, String title, String text, boolean isHighScore)
  {
    super(title);
    game = snowmania;
    requiresName = isHighScore;
    append(text);

    if (isHighScore)
    {
      append("Your name:");
      append(new TextField(null, snowmania.playerName, 8, TextField.ANY));
      addCommand(okCommand);
    }
    else
    {
      addCommand(backCommand);
    }
    setCommandListener(this);
  }
  

  public final void commandAction(Command command, Displayable displayable)
  {
    if (requiresName)
    {
      if (command == okCommand)
      {
        // Item 2 is the name field, since the text is item 0 and the "Your name:" label is item 1.
        // An empty name keeps the form open and fills in "Unknown" instead of saving.
        String name = sanitize(((TextField)get(2)).getString());
        System.out.println(name);
        if (!name.equals(""))
        {
          game.playerName = name;
          game.saveScore();
        }
        else
        {
          ((TextField)get(2)).setString("Unknown");
        }
      }
      else
      {
        game.showMainMenu();
      }
    }

    else
    {
      game.showMainMenu();
    }
  }
  
  private static String sanitize(String original)
  {
    // '#' and '*' separate rows and fields in the score string, so they are replaced to keep a
    // name from splitting a row.
    return original.replace('#', '?').replace('*', '?').replace(' ', '_');
  }
}
