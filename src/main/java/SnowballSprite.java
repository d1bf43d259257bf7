/**
 * Item sprite that either starts still or moves one step per update in a fixed direction, keeping
 * its tile coordinates in step with its pixel position. It drops out of play once it leaves the
 * map.
 */
public final class SnowballSprite extends Sprite
{    
  private int dx = 0;
  private int dy = 0;
  public Sprite thrower;
  
  public SnowballSprite(GameScreen gameScreen, String name, ObjectSprite sheet, int speed, int xPosition, int yPosition, boolean isMoving, int direction)
  {
    super(gameScreen, name, sheet);
    pickable = true;
    isItem = true;
    active = true;
    this.moving = isMoving;
    
    x = xPosition;
    
    y = yPosition;
          
    tileX = (x / gameCanvas.tileWidth);
    
    tileY = (y / gameCanvas.tileHeight);
    
    
    spawnTime = System.currentTimeMillis();
    
    // Direction codes outside 1 to 4 leave dx and dy at zero, so a moving snowball stays in place.
    if (isMoving)
    {
      // direction: 1 up, 2 down, 3 left, 4 right
      if (direction == 4)
      {
      dx = speed;       
      dy = 0;       
      
      } else if (direction == 2) {
          
          dx = 0;       
          dy = speed;       
          
      } else if (direction == 3) {
          
          dx = -speed;       
          dy = 0;
          
      } else if (direction == 1) {
          
          dx = 0;
          dy = -speed;
      } 
      
      setFrames("move");            
    }
    else
    {
      setFrames("still");
    }
  }
  

  public final void update()
  {
    if (moving)
    {
      setFrames("move");
      // Bounds are checked before the step, so a step can land outside the map. The next update
      // then clears active and moving and moves spawnTime six seconds earlier.
      if (x > 0 && x < gameCanvas.mapWidth && y > 0 && y < gameCanvas.mapHeight)
      {
        x += dx;
        
        y += dy;
        
        tileX = (x / gameCanvas.tileWidth);
        
        tileY = (y / gameCanvas.tileHeight);
        
      }
      else
      {
        active = false;
        spawnTime -= 6000L;
        moving = false;
      }
    }
  }
}
