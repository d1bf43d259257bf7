/*
 * MIDlet that owns every screen and the shared game state and switches the display between them.
 * constructorMainApp sets defaults, shows a loading canvas and starts a thread. That thread's run
 * method builds the screens, loads images and sprite sheets, loads the stored scores and then
 * shows the splash screen. Menus and forms call back into showMainMenu, startGame, saveScore and
 * the other show methods, and commandAction handles pause, resume, exit and continue on the game
 * canvas. startApp, pauseApp and destroyApp route through a separate manager object that is
 * configured with an app id.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class gocha extends MIDlet implements CommandListener, Runnable
{
  public GameScreen gameCanvas;
  public LevelMenu levelSelectList;
  public MainMenu mainMenu;
  public InfoForm instructionsForm;
  public InfoForm gameOverForm;
  public InfoForm aboutForm;
  public Command continueCommand;
  public Command pauseCommand;
  public Command resumeCommand;
  public Command exitCommand;
  private SplashCanvas splashScreen;
  private LoadingCanvas loadingScreen;
  public int startValue;
  public int currentLevel;
  public int selectedLevel;
  public int score;
  public int playerType;
  public String playerName;
  public String highScoresData;
  public boolean soundEnabled;
  //*******************Vserv Code*****************//
  
  static Hashtable configHashTable;
  /**
   * Set on the first startApp pass, so later calls return early and the start-time manager is
   * created only once.
   */
  static boolean isStartInstanceRunning;
  
  //*******************Vserv Code*****************//
  
  public final void showMainMenu()
  {
    Display.getDisplay(this).setCurrent(mainMenu);
  }
  
  public final void showLevelSelect()
  {
    Display.getDisplay(this).setCurrent(levelSelectList);
  }
  
   
  
  /**
   * Once the manager's static startMainApp flag is set, startApp goes straight to startMainApp and
   * skips the start-time setup below.
   */
  protected void startApp()
  {
  
	 //*******************VSERV Code*****************//
		if(VservManager.startMainApp)
		 {
		 	startMainApp();
		 	return;	
		 }	 
		if(isStartInstanceRunning)
			 return;
			isStartInstanceRunning=true;
			
			// The static table is rebuilt on each use, here and in destroyMainApp, and holds the
			// app id and viewMandatory setting for the manager.
			configHashTable= new Hashtable();
			configHashTable.put("appId","YOUR_VSERV_APP_ID");
			configHashTable.put("viewMandatory","true");
			VservManager vservMgr=new VservManager(this,configHashTable);
			vservMgr.showAtStart();
			
		//*******************VSERV Code*****************//
  }
 
  
  public void startMainApp(){
  
  }
  
  public final void startGame()
  {
    System.gc();
       // showLevel either goes through a level loader or starts play directly, depending on
       // whether the selected level changed.
       showLevel(playerType);
    if (soundEnabled)
    {
      System.out.println("START SOUND");
    }
  }
  

  public void pauseApp()
  {
     // Pauses are ignored until the manager's startMainApp flag is set.
     if(!VservManager.startMainApp) return;
	 
	 pauseMainApp();
  }
  

  public void pauseMainApp()
  {
  }
  
  
  
  public final void showLevel(int playerType)
  {
    gameCanvas.playerType = playerType;
    // A level change goes through LevelLoadCanvas with the 1-based number currentLevel + 1;
    // otherwise play restarts on the level already loaded. With the defaults (currentLevel 0,
    // selectedLevel 1), the first game always passes through the loader.
    if (selectedLevel != currentLevel)
    {
      currentLevel = selectedLevel;
      LevelLoadCanvas levelLoadCanvas = new LevelLoadCanvas(this, gameCanvas,
              currentLevel + 1);
      Display.getDisplay(this).setCurrent(levelLoadCanvas);
    }
    else
    {
      showGame();
    }
  }


  public final void showGame()
  {
    System.gc();
    // startLevel runs before the canvas becomes current, so the level is set up when the canvas
    // first appears.
    gameCanvas.startLevel(currentLevel);
    Display.getDisplay(this).setCurrent(gameCanvas);
  }
  

  public final void showInstructions()
  {
    Display.getDisplay(this).setCurrent(instructionsForm);
  }
  
  public final void showHighScores()
  {
    // A new canvas is built on each call, so it parses the current highScoresData.
    HighScoresCanvas highScoresCanvas = new HighScoresCanvas(this,
            highScoresData);
    Display.getDisplay(this).setCurrent(highScoresCanvas);
  }
  
  public final void saveScore()
  {
    try
    {
      logEvent("speichere");
      // Any exception from the store is swallowed, and the main menu is shown either way.
      new ScoreStore(this).save(gameCanvas.player.score,
              playerName, gameCanvas.playerType, highScoresData);
    }
    catch (Exception exception)
    {
    }
    this.showMainMenu();
  }
  

  public final void showGameOver()
  {
    Display.getDisplay(this).setCurrent(gameOverForm);
  }
  
  public final void showSplash()
  {
    loadingScreen = null;
    Display.getDisplay(this).setCurrent(splashScreen);
  }
  
    public final void showAbout()
  {
    Display.getDisplay(this).setCurrent(aboutForm);
  }
  
  
   public void destroyApp(boolean unconditional)
  {
   	
	// Always delegates to destroyMainApp and passes the unconditional flag through.
	destroyMainApp(unconditional);
	
  }
  
  public void destroyMainApp(boolean unconditional)
  {
	//*******************Vserv Code*****************//
		configHashTable= new Hashtable();
		// A fresh config table and manager are built here for the end-of-app display.
		configHashTable.put("appId","YOUR_VSERV_APP_ID"); 
		configHashTable.put("viewMandatory","true");
		VservManager vservMgr=new VservManager(this,configHashTable);
		vservMgr.showAtEnd();
		
		 //*******************Vserv Code*****************//
  }
  
  public void run()
  {
    // run executes on the thread started by constructorMainApp, which assigns loadingScreen first,
    // so the progress calls here have a canvas to update.
    gameCanvas = new GameScreen(this);
    gameCanvas.setCommandListener(this);
    aboutForm
            = new InfoForm(this, "About",
            "SnowMania is brought to you by Snowfield Games.\n\nFor more information visit www.snowfield.example or contact us on mobile@snowfield.example.",
            false);
    instructionsForm
            = new InfoForm(this, "Instructions",
            "Snowball fight! The snowmen in the school playground have come to life, throw snowballs at them to score points and get a highscore.\n"
            + "\n"
            + "The aim of the game is to get the highest score possible in a set time. In the school "
            + "payground you can pick up green snowball packs (which give you 3 more snowballs), red super "
            + "snowball packs which give you 6 more snowballs), and time extensions, which extend the time "
            + "you have left.\n"
            + "\n"
            + "The time to begin with for each game is 1 minute, each time extension extends the time by 20 seconds. "
            + "You get points for hitting the snowmen with your snowballs and lose points for getting hit.\n"
            + "\n"
            + "Choose from the four difficulty levels, from beginner to hard.",
            false);
    // Empty text with the high-score flag gives the form that asks for a name and calls saveScore.
    gameOverForm = new InfoForm(this, "Game Over", "", true);
    splashScreen = new SplashCanvas(this);
    mainMenu = new MainMenu(this);
    levelSelectList = new LevelMenu(this);
    loadingScreen.setProgress(10);
    // Loading stops at the first exception, so later images and sheets stay unset while the rest
    // of run continues.
    try
    {
      loadingScreen.setProgress(20);
      gameCanvas.overlayImages[0] = Image.createImage("/ouch.png");
      gameCanvas.overlayImages[1] = Image.createImage("/yeah.png");
      loadingScreen.setProgress(30);
      gameCanvas.tiles = Image.createImage("/tiles/tiles.png");
      loadingScreen.setProgress(40);
      gameCanvas.itemSprites[0] = new ObjectSprite("item", "medipack", 0,
              false, 2, 2, 2, 2);
      // The snowballs counts 1, 3 and 6 are what Sprite.getFrameCount returns for sprites on these
      // sheets.
      gameCanvas.itemSprites[0].snowballs = 1;
      loadingScreen.setProgress(50);
      gameCanvas.itemSprites[1] = new ObjectSprite("item", "ammo", 1, true, 2,
              2, 2, 2);
      gameCanvas.itemSprites[1].snowballs = 3;
      // The "still" and "move" clips are the names SnowballSprite passes to setFrames.
      gameCanvas.itemSprites[1].putClip("still", 0, 13, 14);
      gameCanvas.itemSprites[1].putClip("move", 13, 13, 14);
      loadingScreen.setProgress(60);
      gameCanvas.itemSprites[2] = new ObjectSprite("item", "ammo2", 2, true, 2,
              2, 2, 2);
      gameCanvas.itemSprites[2].snowballs = 6;
      gameCanvas.itemSprites[2].putClip("still", 0, 13, 14);
      gameCanvas.itemSprites[2].putClip("move", 13, 13, 14);
      loadingScreen.setProgress(70);
      gameCanvas.characterSprites[0]
              = new ObjectSprite("fighter", "player", 0, true);
      gameCanvas.characterSprites[0].putClip("still", 0, 13, 25);
      gameCanvas.characterSprites[0].putClip("move1", 39, 13, 25);
      gameCanvas.characterSprites[0].putClip("move2", 13, 13, 25);
      gameCanvas.characterSprites[0].putClip("move3", 65, 13, 25);
      gameCanvas.characterSprites[0].putClip("move4", 91, 13, 25);
      loadingScreen.setProgress(80);
      gameCanvas.characterSprites[1]
              = new ObjectSprite("fighter", "enemy", 1, true);
      gameCanvas.characterSprites[1].putClip("still", 0, 13, 26);
      gameCanvas.characterSprites[1].putClip("move1", 39, 13, 26);
      gameCanvas.characterSprites[1].putClip("move2", 13, 13, 26);
      gameCanvas.characterSprites[1].putClip("move3", 65, 13, 26);
      gameCanvas.characterSprites[1].putClip("move4", 91, 13, 26);
    }
    catch (Exception exception)
    {
    }
    loadingScreen.setProgress(90);
    ScoreStore scoreStore
            = new ScoreStore(this);
    try
    {
      // A load failure is printed, and run still goes on to the splash screen.
      scoreStore.load();
    }
    catch (Exception exception)
    {
      System.out.println(exception);      
    }
    showSplash();
  }
  

  public void constructorMainApp()
  {
    loadingScreen = null;
    startValue = 100;
    currentLevel = 0;
    selectedLevel = 1;
    score = 0;
    playerType = 1;
    playerName = "";
    // Default table in the row format that HighScoresCanvas parses: name*field*score*, with '#'
    // ending each of the five rows.
    highScoresData = ""
            + "Frosty*Landlord*500*#"
            + "Flake*Milkman*400*#"
            + "Sleet*Geek*300*#"
            + "Icicle*Bruiser*200*#"
            + "Blizzard*Landlord*100*#"
            + "";
    soundEnabled = true;
    continueCommand = new Command("Continue", Command.OK, 1);
    pauseCommand = new Command("Pause", Command.SCREEN, 1);
    resumeCommand = new Command("Resume", Command.SCREEN, 1);
    exitCommand = new Command("Exit", Command.BACK, 0);
    // loadingScreen must exist before the thread starts, because run calls setProgress on it.
    loadingScreen = new LoadingCanvas();
    loadingScreen.setProgress(1);
    Display.getDisplay(this).setCurrent(loadingScreen);
    new Thread(this).start();
  }
  

  public final void logEvent(String message)
  {
    GameScreen.log(message);
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    // Only commands from the game canvas are handled, and the sound flag here only selects a
    // console message.
    if (displayable == gameCanvas)
    {
      if (command == pauseCommand)
      {
        if (soundEnabled)
        {
          System.out.println("PAUSE AUDIO");
        }
        gameCanvas.pause();
        return;
      }
      else if (command == resumeCommand)
      {
        if (soundEnabled)
        {
          System.out.println("RESUME AUDIO");
        }
        gameCanvas.resume();
        return;
      }
      else if (command == exitCommand)
      {
        gameCanvas.quit();
        return;
      }
      else if (command == continueCommand)
      {
        gameCanvas.returnToMenu();
        return;
      }      
    }
  }
  
  
  public final void returnToMenu()
  {
    // The splash screen's resources are released before the main menu is shown.
    splashScreen.releaseResources();
    showMainMenu();
  }
}
