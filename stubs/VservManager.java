// Stand-in for the Vserv ad SDK (an ad service, not available here): it shows
// no ad, only hands control on to the MIDlet as the SDK does after its ad.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager
{
  public static boolean startMainApp = false;
  private MIDlet midlet;

  public VservManager(MIDlet midlet, Hashtable config)
  {
    this.midlet = midlet;
  }

  public void showAtStart()
  {
    startMainApp = true;
    ((gocha) midlet).constructorMainApp();
    ((gocha) midlet).startMainApp();
  }

  public void showAtEnd()
  {
    midlet.notifyDestroyed();
  }
}
