/*
 * Tests the high-score table end to end: a finished game with a set score, a name entered on the
 * Game Over form, and the table as the midlet keeps it, as the High Scores canvas draws it, and as
 * it comes back from the record store after a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class ScoreTest
{
  /**
   * This is the table a first start stores: five rows of name*type*score*# in falling score order.
   */
  private static final String DEFAULT_TABLE = "Frosty*Landlord*500*#Flake*Milkman*400*#"
      + "Sleet*Geek*300*#Icicle*Bruiser*200*#Blizzard*Landlord*100*#";

  private Phone phone;

  @After
  public void close() throws Exception
  {
    phone.close();
  }

  /** Plays a game to its end with this score and opens the Game Over form. */
  private InfoForm gameOverWith(int score) throws Exception
  {
    GameScreen game = phone.newGame();
    game.player.score = score;
    // An end time 2100 ms in the past ends the game with the two-second key wait already over, so
    // FIRE opens the form.
    game.levelEndTime = System.currentTimeMillis() - 2100;
    for (int i = 0; i < 100 && !game.gameOver; i++)
    {
      Thread.sleep(10);
    }
    phone.press(Phone.FIRE);
    return phone.waitFor(InfoForm.class);
  }

  private void enterName(InfoForm form, String name) throws Exception
  {
    ((TextField) form.get(2)).setString(name);
    phone.command("Ok");
  }

  @Test
  public void theNameIsSavedInItsPlaceAndHighScoresShowTheTable() throws Exception
  {
    phone = new Phone();
    phone.mainMenu();
    enterName(gameOverWith(350), "Ann");
    phone.waitFor(MainMenu.class);

    phone.choose("High Scores");
    HighScoresCanvas scores = phone.waitFor(HighScoresCanvas.class);
    // 350 lands third, and the 100 row falls off the five.
    assertEquals("Frosty\n500\nFlake\n400\nAnn\n350\nSleet\n300\nIcicle\n200\n", Phone.textOn(scores));
    phone.press(Phone.RIGHT_SOFT);
    phone.waitFor(MainMenu.class);
  }

  @Test
  public void lowScoresStayOutEmptyNamesBecomeUnknownAndNamesStayReadable() throws Exception
  {
    phone = new Phone();
    phone.mainMenu();
    InfoForm form = gameOverWith(50);
    // An empty name is replaced by Unknown and the form stays; a score of 50 is below all five and
    // leaves the table as it was.
    enterName(form, "");
    assertEquals("Unknown", ((TextField) form.get(2)).getString());
    assertTrue(phone.current() == form);
    phone.command("Ok");
    phone.waitFor(MainMenu.class);
    assertEquals(DEFAULT_TABLE, phone.midlet.highScoresData);

    enterName(gameOverWith(600), "A#B*C D");
    phone.waitFor(MainMenu.class);
    // '#' and '*' become '?' and the space becomes '_', so the name cannot break the row format;
    // the player type is stored as 1.
    assertTrue(phone.midlet.highScoresData.startsWith("A?B?C_D*1*600*#Frosty*Landlord*500*#"));
    phone.choose("High Scores");
    assertTrue(Phone.textOn(phone.waitFor(HighScoresCanvas.class)).startsWith("A?B?C_D\n600\n"));
  }

  @Test
  public void theTableIsWrittenOnTheFirstStartAndReadBackAfterARestart() throws Exception
  {
    // The file-backed store outlives the midlet, so deleting it makes the next start a first
    // start.
    phone = new Phone("--rms", "file");
    phone.close();
    RecordStore.deleteRecordStore("cwData");

    phone = new Phone("--rms", "file");
    assertEquals(DEFAULT_TABLE, phone.midlet.highScoresData);
    phone.mainMenu();
    enterName(gameOverWith(450), "Bo");
    phone.waitFor(MainMenu.class);
    phone.close();

    phone = new Phone("--rms", "file");
    // The saved 450 sits second, after 500, when read back.
    assertTrue(phone.midlet.highScoresData.startsWith("Frosty*Landlord*500*#Bo*1*450*#Flake"));
  }
}
