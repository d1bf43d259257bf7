/*
 * Base sprite that holds pixel and tile position, state flags, and the current frame image and
 * clip taken from its ObjectSprite sheet. Subclasses override the empty update, onCollide and
 * shoot hooks. Every sheet lookup falls back to doing nothing or returning a default when the
 * sheet is null.
 */
import javax.microedition.lcdui.Image;

public class Sprite
{
  public int x;
  public int y;
  public int destTileX;
  public int destTileY;
  public int tileX;
  public int tileY;
  public int nextTileX;
  public int nextTileY;
  public boolean visible = true;
  public boolean active = true;
  public boolean isItem = false;
  public boolean collected = false;
  public boolean pickable = false;
  public int health = 0;
  public int score = 0;
  public int toggle = 0;
  public int frameTimer = 0;
  public ObjectSprite sheet;
  public boolean moving = false;
  public int animDelay = 2;
  public long spawnTime = 0L;
  public Image frameImage;
  public Image overlayImage;  
  public int[] frameOffsets;  
  public int animTick = 15;
  public int direction = 0;
  public boolean stopped = false;
  public boolean isPermanent = false;
  public int hits = 0;
  public int kills = 0;
  public int currentFrame = 0;  
  public GameScreen gameCanvas;
  
  /**
   * This constructor places the sprite at (10, 10), while the five-argument one below takes the
   * position as arguments.
   */
  public Sprite(GameScreen gameScreen, String name, ObjectSprite sheet)
  {
    gameCanvas = gameScreen;
    this.sheet = sheet;
    setFrame(0);
    x = 10;
    y = 10;
  }
  

  
  public final void setFrame(int frame)
  {
    if (sheet != null)
    {
      frameImage = sheet.getFrame(frame);
    }
  }
  
  public final void setFrames(String name)
  {
    if (sheet != null)
    {
      // Stores the offsets of the named clip registered on the sheet with putClip, such as "move"
      // or "still".
      frameOffsets = sheet.getClip(name);
    }
  }
  
  public void update()
  {    
  }
  
  public void onCollide(Sprite sprite)
  {    
  }
  
  public void shoot()
  {    
  }
  
  public final boolean isOnScreen()
  {
    // Returns true only when the sprite is visible and currentFrame is at most getFrameCount,
    // which is the sheet's snowballs count, or 1 when there is no sheet.
    if (currentFrame <= getFrameCount() && visible)
    {
      return true;
    }
    return false;
  }
  
  public final void deactivate()
  {
    // Only hides the sprite and leaves active unchanged.
    visible = false;
  }
  
  public final int getFrameCount()
  {
    if (sheet != null)
    {
      return sheet.snowballs;
    }
    return 1;
  }

  public final boolean isClipped()
  {
    if (sheet != null)
    {
      return sheet.clipped;
    }
    return false;
  }
  
  public Sprite(GameScreen gameScreen, String name, ObjectSprite sheet, int xPosition, int yPosition)
  {    
    gameCanvas = gameScreen;
    this.sheet = sheet;
    setFrame(0);
    x = xPosition;
    y = yPosition;
  }
}
