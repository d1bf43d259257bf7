/*
 * Checks the main menu's entries from the emulated phone: the Instructions and About forms,
 * choosing a level, and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
  private Phone phone;

  @Before
  public void start() throws Exception
  {
    phone = new Phone();
    phone.mainMenu();
  }

  @After
  public void close() throws Exception
  {
    phone.close();
  }

  /**
   * Opens the entry's form, checks that its title matches, returns the text of its first item, and
   * goes back to the menu.
   */
  private String openForm(String entry) throws Exception
  {
    phone.choose(entry);
    InfoForm form = phone.waitFor(InfoForm.class);
    assertEquals(entry, form.getTitle());
    String text = ((StringItem) form.get(0)).getText();
    phone.command("Back");
    phone.waitFor(MainMenu.class);
    return text;
  }

  @Test
  public void instructionsAndAboutShowTheirTextAndBackReturns() throws Exception
  {
    assertTrue(openForm("Instructions").startsWith("Snowball fight!"));
    assertTrue(openForm("About").startsWith("SnowMania is brought to you"));
  }

  @Test
  public void selectLevelSetsTheLevelAndCancelKeepsIt() throws Exception
  {
    phone.choose("Select Level");
    phone.choose("Hard");
    phone.waitFor(MainMenu.class);
    // Hard is level 4, and Cancel in the level list must keep it.
    assertEquals(4, phone.midlet.selectedLevel);

    phone.choose("Select Level");
    phone.waitFor(LevelMenu.class);
    phone.command("Cancel");
    phone.waitFor(MainMenu.class);
    assertEquals(4, phone.midlet.selectedLevel);
  }

  @Test
  public void exitEndsTheMidlet() throws Exception
  {
    assertSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    phone.choose("Exit");
    Thread.sleep(200);
    // After Exit, the bridge no longer reports this midlet as current; the 200 ms sleep gives it
    // time to end.
    assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
