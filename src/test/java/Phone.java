import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** gocha started by MicroEmulator's headless host on the 240x320 device, with its keys. */
final class Phone
{
  /**
   * These are the device's key codes, with the game and soft keys as negative values.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

  final gocha midlet;

  /** Starts the MIDlet as a fresh phone VM would and waits for the splash. */
  Phone(String... hostOptions) throws Exception
  {
    // Statics survive from one test to the next in the same JVM, so they are reset to look like a
    // fresh start.
    VservManager.startMainApp = false;
    gocha.isStartInstanceRunning = false;
    // There are three fixed options plus the MIDlet class, which must come last.
    String[] args = new String[hostOptions.length + 4];
    // With the system class loader, the MIDlet's classes are the same ones the tests cast to and
    // read.
    args[0] = "--usesystemclassloader";
    args[1] = "--device";
    args[2] = "org/microemu/device/large/device.xml";
    System.arraycopy(hostOptions, 0, args, 3, hostOptions.length);
    args[args.length - 1] = "gocha";
    Headless.main(args);
    midlet = (gocha) MIDletBridge.getCurrentMIDlet();
    waitFor(SplashCanvas.class);
  }

  Displayable current()
  {
    return Display.getDisplay(midlet).getCurrent();
  }

  <T> T waitFor(Class<T> screen) throws InterruptedException
  {
    // This polls up to 200 times every 25 ms, about five seconds.
    for (int i = 0; i < 200 && !screen.isInstance(current()); i++)
    {
      Thread.sleep(25);
    }
    assertTrue("expected " + screen.getName() + ", showing " + current(), screen.isInstance(current()));
    return screen.cast(current());
  }

  private static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  void hold(int key)
  {
    display().keyPressed(key);
  }

  void release(int key)
  {
    display().keyReleased(key);
  }

  void press(int key) throws InterruptedException
  {
    hold(key);
    release(key);
    // The pause gives the game time to react before the next step.
    Thread.sleep(100);
  }

  /** The soft key that carries the command with this label on the current screen. */
  void command(String label) throws Exception
  {
    Displayable screen = current();
    // getCommands is not public on Displayable, so it is reached by reflection.
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    Vector commands = (Vector) getCommands.invoke(screen);
    for (int i = 0; i < commands.size(); i++)
    {
      Command command = (Command) commands.elementAt(i);
      if (command.getLabel().equals(label))
      {
        command(command);
        return;
      }
    }
    throw new AssertionError("no command " + label + " on " + screen);
  }

  void command(Command command) throws InterruptedException
  {
    // This calls the screen's listener as a soft key press would.
    display().commandAction(command, current());
    Thread.sleep(100);
  }

  /** Moves the list's selection to the entry and presses select. */
  void choose(String entry) throws InterruptedException
  {
    List list = waitFor(List.class);
    for (int i = 0; i < list.size(); i++)
    {
      if (list.getString(i).equals(entry))
      {
        // The entry is selected first, because SELECT_COMMAND acts on the selected entry.
        list.setSelectedIndex(i, true);
        display().commandAction(List.SELECT_COMMAND, list);
        Thread.sleep(100);
        return;
      }
    }
    throw new AssertionError("no entry " + entry);
  }

  /** From the splash, any key leads to the main menu. */
  MainMenu mainMenu() throws InterruptedException
  {
    press(FIRE);
    return waitFor(MainMenu.class);
  }

  /** The lines of text a canvas draws, in the order it draws them. */
  static String textOn(Displayable canvas) throws Exception
  {
    final StringBuffer text = new StringBuffer();
    // The canvas paints into an off-screen image, and drawString records each line.
    J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
    Graphics2D surface = (Graphics2D) image.getImage().getGraphics();
    surface.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    Graphics screen = new J2SEDisplayGraphics(surface, image)
    {
      public void drawString(String line, int x, int y, int anchor)
      {
        text.append(line).append('\n');
        super.drawString(line, x, y, anchor);
      }
    };
    // getMethod finds only public methods, so the canvas must declare paint as public.
    canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, screen);
    return text.toString();
  }

  /** New Game from the main menu, until "get ready" is over. */
  GameScreen newGame() throws InterruptedException
  {
    choose("New Game");
    return playing();
  }

  GameScreen playing() throws InterruptedException
  {
    GameScreen game = waitFor(GameScreen.class);
    // Get ready is given up to 2.5 seconds.
    for (int i = 0; i < 100 && game.getReady; i++)
    {
      Thread.sleep(25);
    }
    assertFalse(game.getReady);
    return game;
  }

  /** Ends the MIDlet the way the host does when the phone is switched off. */
  void close() throws Exception
  {
    // After Exit the MIDlet is already gone, and nothing is destroyed twice.
    if (MIDletBridge.getCurrentMIDlet() == midlet)
    {
      MIDletBridge.getMIDletAccess().destroyApp(true);
    }
  }
}
