/*
 * Drives the game through the emulated phone: each test starts the midlet, goes to the main menu,
 * and works keys and commands while polling fields of the game canvas. Most tests lay out a small
 * map of their own with playOn, so walls, the player and the snowmen sit where the assertions
 * expect them. packAt makes a chosen kind of pack appear on a chosen cell. Because the game runs
 * on its own thread, each wait polls with a time limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameTest
{
  private Phone phone;
  /**
   * The same canvas object serves every new game, so this field stays valid after returning to the
   * menu and starting again.
   */
  private GameScreen game;

  @Before
  public void start() throws Exception
  {
    phone = new Phone();
    phone.mainMenu();
    game = phone.midlet.gameCanvas;
  }

  @After
  public void close() throws Exception
  {
    phone.close();
  }

  @Test
  public void newGameReadsTheChosenLevelAndStartsAfterGetReady() throws Exception
  {
    phone.choose("New Game");
    phone.waitFor(GameScreen.class);
    assertTrue(game.getReady);
    // These are the values of the level selected when the midlet starts: 18 rows of 14 columns, a
    // wall at row 0 column 5, two snowmen, and the player at column 6, row 15.
    assertEquals(18, game.map.length);
    assertEquals(14, game.map[0].length);
    assertEquals(1, game.map[0][5]);
    assertEquals(0, game.map[1][1]);
    assertEquals(2, game.enemies.size());
    assertEquals(3, snowman(0).tileX);
    assertEquals(2, snowman(0).tileY);
    assertEquals(6, game.player.tileX);
    assertEquals(15, game.player.tileY);
    phone.playing();
    long timeLeft = game.levelEndTime - System.currentTimeMillis();
    // The clock gives 60 s once get-ready is over, and the lower bound allows for the moments
    // spent since then.
    assertTrue(timeLeft > 59000 && timeLeft <= 60000);
    assertEquals(2, snowmanStep());

    phone.press(Phone.RIGHT_SOFT);
    phone.waitFor(MainMenu.class);
    phone.choose("Select Level");
    phone.choose("Hard");
    phone.waitFor(MainMenu.class);
    phone.choose("New Game");
    phone.waitFor(GameScreen.class);
    assertEquals(20, game.map.length);
    assertEquals(16, game.map[0].length);
    assertEquals(4, game.enemies.size());
    assertEquals(8, game.player.tileX);
    assertEquals(16, game.player.tileY);
    phone.playing();
    // On Hard the smallest observed step is 6 pixels, and the check after the next new game shows
    // that a restart leaves it unchanged.
    assertEquals(3 + 3, snowmanStep());

    phone.press(Phone.RIGHT_SOFT);
    phone.newGame();
    assertEquals(3 + 3, snowmanStep());
  }

  @Test
  public void playerMovesThrowsAndSnowmenMove() throws Exception
  {
    phone.newGame();
    Unit player = game.player;
    // Packs x and y into one int, x times 1000 plus y, so any change of place is noticed.
    int snowmanPlace = snowman(0).x * 1000 + snowman(0).y;
    phone.hold(Phone.LEFT);
    // The start level puts the player at column 6, so column 4 is two cells of walking.
    waitUntil("player walks left", () -> player.tileX == 4);
    phone.release(Phone.LEFT);
    int ammo = player.getAmmoLevel();
    phone.press(Phone.FIRE);
    // The newest item that is moving is the thrown snowball.
    waitUntil("a snowball flies", () -> game.items.size() > 0
        && ((Sprite) game.items.lastElement()).moving);
    assertTrue(player.getAmmoLevel() < ammo);
    waitUntil("snowmen wander", () -> snowman(0).x * 1000 + snowman(0).y != snowmanPlace);
  }

  @Test
  public void wallsAndOtherUnitsBlockTheWay() throws Exception
  {
    // The player has one open cell to its right before a wall, and the snowman is sealed in a row
    // of its own.
    playOn("#######",
           "#P.#..#",
           "#######",
           "#######",
           "#....S#",
           "#######");
    Unit player = game.player;
    phone.hold(Phone.RIGHT);
    waitUntil("player walks right", () -> player.tileX == 2);
    Thread.sleep(300);
    phone.release(Phone.RIGHT);
    assertEquals(2, player.tileX);
    // Holding the key for 300 ms more must still leave the player short of the wall column in
    // pixels.
    assertTrue(player.x < 3 * game.tileWidth);

    playOn("########",
           "#P....S#",
           "########");
    // Once the snowman has thrown all its snowballs, the player walks toward it; 100 checks 10 ms
    // apart show the player never reaches or passes the snowman's cell.
    waitUntil("the snowman throws its snowballs", () -> snowman(0).getAmmoLevel() == 0);
    Thread.sleep(300);
    phone.hold(Phone.RIGHT);
    for (int i = 0; i < 100; i++)
    {
      assertTrue("the player walks into the snowman", game.player.tileX < snowman(0).tileX);
      Thread.sleep(10);
    }
    phone.release(Phone.RIGHT);
  }

  @Test
  public void fireThrowsOnlyWhileThePlayerHasSnowballs() throws Exception
  {
    playOn("##########",
           "#P.......#",
           "##########",
           "##########",
           "########S#",
           "##########");
    Unit player = game.player;
    // The player starts with three snowballs.
    assertEquals(3, player.getAmmoLevel());
    for (int shot = 1; shot <= 3; shot++)
    {
      int before = game.items.size();
      phone.press(Phone.FIRE);
      waitUntil("snowball " + shot, () -> game.items.size() > before);
      SnowballSprite snowball = (SnowballSprite) game.items.lastElement();
      assertTrue(snowball.moving);
      assertTrue(snowball.thrower == player);
      Thread.sleep(550);
    }
    assertEquals(0, player.getAmmoLevel());
    // With no snowballs left, a press adds nothing; this is checked after the spent ones are gone,
    // so any new item would be seen.
    waitUntil("spent snowballs vanish", () -> game.items.size() == 0);
    phone.press(Phone.FIRE);
    Thread.sleep(200);
    assertEquals(0, game.items.size());
  }

  @Test
  public void aHitScoresForTheThrowerAndCostsTheOneHitButNeverBelowZero() throws Exception
  {
    playOn("#########",
           "#P.....S#",
           "#########");
    Unit player = game.player;
    Unit snowman = snowman(0);
    // A hit gives the thrower 100 and takes 50 from the one hit without going below zero: the
    // player's 0 stays 0 and the snowman gets 100.
    waitUntil("the snowman hits the player", () -> player.hits == 1);
    assertEquals(0, player.score);
    assertEquals(100, snowman.score);
    assertEquals(1, snowman.kills);
    assertTrue(player.overlayImage == game.overlayImages[0]);
    assertTrue(snowman.overlayImage == game.overlayImages[1]);

    phone.press(Phone.RIGHT);
    phone.press(Phone.FIRE);
    waitUntil("the player hits the snowman", () -> snowman.hits == 1);
    assertEquals(1, player.kills);
    assertEquals(100, player.score);
    // The player's hit leaves the snowman at 100 - 50 = 50 and the player at 100.
    assertEquals(50, snowman.score);

    // The second hit brings the player from 100 to 50, which the game-over box shows together with
    // 1 hit made and 2 taken.
    waitUntil("the snowman hits the player again", () -> player.hits == 2);
    game.levelEndTime = System.currentTimeMillis();
    waitUntil("game over", () -> game.gameOver);
    assertEquals("Your hits: 1\nYour got hit: 2\nYour score: 50\n", Phone.textOn(game));
  }

  @Test
  public void packsGiveSnowballsUpToTheMaximumAndTimeAndVanishAfterSixSeconds() throws Exception
  {
    // Only cell (2,1) is open next to the player, so one step right picks up each pack.
    playOn("######",
           "#P.###",
           "######",
           "####S#",
           "######");
    Unit player = game.player;
    // These are kept before packAt runs, because packAt writes its kind into the item slots.
    ObjectSprite time = game.itemSprites[0], green = game.itemSprites[1], red = game.itemSprites[2];

    packAt(green, 2, 1);
    // A green pack brings the ammo to 10 * 6 / 8, which is 7 in integer arithmetic; a red one
    // fills it to 10; the time pack adds 20000 ms to the end time.
    walk(Phone.RIGHT, () -> player.getAmmoLevel() == 10 * 6 / 8);
    walk(Phone.LEFT, () -> player.tileX == 1);
    packAt(red, 2, 1);
    walk(Phone.RIGHT, () -> player.getAmmoLevel() == 10);
    walk(Phone.LEFT, () -> player.tileX == 1);
    long end = game.levelEndTime;
    packAt(time, 2, 1);
    walk(Phone.RIGHT, () -> game.levelEndTime == end + 20000);
    walk(Phone.LEFT, () -> player.tileX == 1);

    Sprite pack = packAt(green, 2, 1);
    // A pack 5800 ms old is still there and one 6100 ms old is removed, which bounds its life at
    // six seconds.
    pack.spawnTime = System.currentTimeMillis() - 5800;
    Thread.sleep(100);
    assertTrue(game.items.contains(pack));
    pack.spawnTime = System.currentTimeMillis() - 6100;
    waitUntil("the pack vanishes", () -> !game.items.contains(pack));
  }

  @Test
  public void aSnowmanGetsNoTimeFromTheTimeExtension() throws Exception
  {
    playOn("######",
           "#S.###",
           "######",
           "####P#",
           "######");
    long end = game.levelEndTime;
    Sprite pack = packAt(game.itemSprites[0], 2, 1);
    // Within 10 pixels the snowman is on the pack's cell; 200 ms more gives it time to take the
    // pack, which must not happen.
    waitUntil("the snowman walks onto the pack", () -> Math.abs(snowman(0).x - pack.x) < 10);
    Thread.sleep(200);
    assertTrue(game.items.contains(pack));
    assertFalse(pack.collected);
    assertEquals(end, game.levelEndTime);
  }

  @Test
  public void aSnowmanTakesAPackFromTheEdgeOfItsCell() throws Exception
  {
    playOn("######",
           "#S#.##",
           "######",
           "####P#",
           "######");
    Unit snowman = snowman(0);
    Sprite pack = packAt(game.itemSprites[1], 3, 1);
    // where a snowman going for a pack from the left stops at speed 2
    snowman.hasTarget = false;
    snowman.setTarget(pack);
    snowman.y = pack.y;
    snowman.x = 3 * game.tileWidth;
    waitUntil("the snowman takes the pack", () -> !pack.active);
    // The pack is taken with the snowman still at that x.
    assertEquals(3 * game.tileWidth, snowman.x);
  }

  @Test
  public void pauseKeepsTheTimeLeftAndTheSoftKeysAndCommandsWork() throws Exception
  {
    phone.newGame();
    long timeLeft = game.levelEndTime - System.currentTimeMillis();
    phone.press(Phone.LEFT_SOFT);
    assertTrue(game.paused);
    Thread.sleep(500);
    phone.press(Phone.LEFT_SOFT);
    assertFalse(game.paused);
    // The end time moves by the length of the pause, so less than 300 ms of play time is lost.
    assertTrue(timeLeft - (game.levelEndTime - System.currentTimeMillis()) < 300);

    phone.command(phone.midlet.pauseCommand);
    assertTrue(game.paused);
    phone.command(phone.midlet.resumeCommand);
    assertFalse(game.paused);
    phone.command(phone.midlet.exitCommand);
    phone.waitFor(MainMenu.class);
  }

  @Test
  public void whenTheTimeIsUpTheBoxShowsAndAKeyTwoSecondsLaterOpensTheForm() throws Exception
  {
    phone.newGame();
    game.levelEndTime = System.currentTimeMillis();
    waitUntil("game over", () -> game.gameOver);
    assertTrue(Phone.textOn(game).startsWith("Your hits: "));
    long end = game.levelEndTime;
    phone.press(Phone.FIRE);
    // Within two seconds of game over, FIRE and the left soft key neither leave the canvas nor
    // move the end time.
    phone.press(Phone.LEFT_SOFT);
    phone.press(Phone.LEFT_SOFT);
    assertTrue(phone.current() == game);
    assertEquals("the time stays up", end, game.levelEndTime);
    // Moving the end time 2100 ms back makes the two seconds pass, so FIRE opens the form.
    game.levelEndTime -= 2100;
    phone.press(Phone.FIRE);
    assertEquals("Game Over", phone.waitFor(InfoForm.class).getTitle());

    // The first Ok on the empty name fills in Unknown and stays on the form; the second one leaves
    // it.
    phone.command("Ok");
    phone.command("Ok");
    phone.newGame();
    game.levelEndTime = System.currentTimeMillis();
    waitUntil("game over", () -> game.gameOver);
    // The Continue command on the canvas opens the form as well.
    phone.command("Continue");
    assertEquals("Game Over", phone.waitFor(InfoForm.class).getTitle());
  }

  /**
   * Plays on a playground of its own: '#' wall, '.' open, 'P' the player,
   * 'S' a snowman. No packs appear unless the test lets them.
   */
  private void playOn(String... rows) throws Exception
  {
    // A running game is left first, since New Game is chosen from the main menu.
    if (phone.current() == game)
    {
      phone.press(Phone.RIGHT_SOFT);
    }
    // The width comes from the first row, so all rows must have the same length.
    int[][] map = new int[rows.length][rows[0].length()];
    Vector spawns = new Vector();
    for (int row = 0; row < rows.length; row++)
    {
      for (int col = 0; col < rows[row].length(); col++)
      {
        char cell = rows[row].charAt(col);
        map[row][col] = cell == '#' ? 1 : 0;
        if (cell == 'P')
        {
          game.playerCol = col;
          game.playerRow = row;
        }
        else if (cell == 'S')
        {
          spawns.addElement(new int[] {col, row});
        }
      }
    }
    game.map = map;
    game.enemySpawns = new int[spawns.size()][];
    spawns.copyInto(game.enemySpawns);
    game.enemySpeed = 3;
    // A negative item limit keeps packs from appearing until packAt raises it.
    game.maxItems = -1000;
    phone.midlet.currentLevel = phone.midlet.selectedLevel;
    phone.newGame();
    // Packs are still handed out at the start, so the test waits for them to be gone.
    waitUntil("the packs given at the start are gone", () -> game.items.size() == 0);
  }

  /**
   * Lets packs appear, most of them of this kind, until one of this kind lies
   * on the cell; others there are left to vanish. Thrown snowballs stay green.
   */
  private Sprite packAt(ObjectSprite kind, int col, int row) throws InterruptedException
  {
    // Slots 0 and 2 both get the kind, so at least two of the three slots give it.
    game.itemSprites[0] = game.itemSprites[2] = kind;
    game.spawnInterval = 0;
    game.maxItems = 10;
    Sprite[] pack = new Sprite[1];
    waitUntil("a pack appears", () -> {
      // toArray works on a copy, so the game thread may change the vector meanwhile.
      for (Object item : game.items.toArray())
      {
        Sprite sprite = (Sprite) item;
        if (sprite.tileX == col && sprite.tileY == row && sprite.active && !sprite.moving)
        {
          if (sprite.sheet == kind)
          {
            pack[0] = sprite;
          }
          else
          {
            // A pack of another kind on the cell is aged by 6000 ms so that it expires and frees
            // the cell.
            sprite.spawnTime -= 6000;
          }
        }
      }
      return pack[0] != null;
    });
    // Once the pack is found, no new packs appear.
    game.maxItems = -1000;
    return pack[0];
  }

  private void walk(int key, Condition until) throws InterruptedException
  {
    phone.hold(key);
    waitUntil("walked", until);
    phone.release(key);
    Thread.sleep(100);
  }

  /** The smallest step, in pixels a frame, that the snowmen are seen to take. */
  private int snowmanStep() throws InterruptedException
  {
    // Stays Integer.MAX_VALUE when no snowman moves during the sampling.
    int step = Integer.MAX_VALUE;
    int[] last = new int[game.enemies.size()];
    // Takes 300 samples 5 ms apart, about 1.5 s; sample 0 only records the positions.
    for (int i = 0; i < 300; i++)
    {
      for (int k = 0; k < last.length; k++)
      {
        int position = snowman(k).x * 1000 + snowman(k).y;
        int moved = Math.abs(position - last[k]);
        if (i > 0 && moved > 0)
        {
          // Turns the difference back into pixels: x from 40 to 43 gives 3000, so 0 + 3 = 3, and y
          // from 30 to 33 gives 3, so 3 + 0 = 3. This holds for moves along one axis with y below
          // 1000.
          step = Math.min(step, moved % 1000 + moved / 1000);
        }
        last[k] = position;
      }
      Thread.sleep(5);
    }
    return step;
  }

  private Unit snowman(int i)
  {
    return (Unit) game.enemies.elementAt(i);
  }

  private void waitUntil(String what, Condition condition) throws InterruptedException
  {
    // Polls up to 1000 times, 10 ms apart, which is about ten seconds, then asserts once more so
    // that a timeout fails with the message.
    for (int i = 0; i < 1000 && !condition.holds(); i++)
    {
      Thread.sleep(10);
    }
    assertTrue(what, condition.holds());
  }

  private interface Condition
  {
    boolean holds();
  }
}
