/*
 * Checks a first start: the record store holds the high-score table and the four levels, and the
 * splash leads to a main menu of six entries.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartTest
{
  private Phone phone;

  @Before
  public void start() throws Exception
  {
    phone = new Phone();
  }

  @After
  public void close() throws Exception
  {
    phone.close();
  }

  @Test
  public void firstStartStoresTableAndLevelsThenSplashLeadsToMainMenu() throws Exception
  {
    RecordStore store = RecordStore.openRecordStore("cwData", false);
    // One table record plus four level records.
    assertEquals(5, store.getNumRecords());
    assertEquals(phone.midlet.highScoresData, new String(store.getRecord(1), "UTF-8"));
    assertEquals("Frosty*Landlord*500*#", phone.midlet.highScoresData.substring(0, 21));
    store.closeRecordStore();

    MainMenu menu = phone.mainMenu();
    assertEquals("New Game", menu.getString(0));
    assertEquals(6, menu.size());
  }
}
