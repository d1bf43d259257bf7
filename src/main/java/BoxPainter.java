/*
 * Draws a bevelled, round-cornered panel on a MIDP Graphics context. drawBox is the public entry:
 * it passes the anchor to drawFrame, which moves the given point to the panel's top-left corner,
 * and fillBox then paints the interior and the border. The interior is either solid white or a
 * tiled image clipped to the inner area. The border is black, with light-gray (0xD9D9D9)
 * highlights on the top and left and mid-gray (0x777777) shading on the bottom and right.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoxPainter
{  
  private static void drawFrame(Graphics g, int x1, int y1, int width, int height, int anchor, Image background)
  {
    // Anchor bits are read like Graphics.drawImage anchors: VCENTER moves the point up by half the
    // height and BOTTOM by the full height. For example, y1 100 with height 40 and VCENTER gives
    // 80, while TOP or no vertical bit leaves y1 as it is.
    if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
    {
      y1 -= height >> 1;      
    } else
    {
      if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
      {
        y1 -= height;
      }
    }
    
    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
    {
      x1 -= width >> 1;      
    } else
    {      
      if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
      {
        x1 -= width;
      }
    }

    fillBox(g, x1, y1, width, height, background);
  }
  
  public static void drawBox(Graphics g, int x1, int y1, int width, int height, int anchor)
  {
    // Passing null selects the solid white fill in fillBox.
    drawFrame(g, x1, y1, width, height, anchor, null);
  }
  
  private static void fillBox(Graphics g, int x1, int y1, int width, int height, Image img)
  {
    if (img != null)
    {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Tiles are clipped to the area inside the 2-pixel border, and the caller's clip saved above
      // is restored after the loop.
      g.setClip(x1 + 2, y1 + 2, width - 4, height - 4);
      int imgWidth = img.getWidth();
      int imgHeight = img.getHeight();
      
      for (int y = y1 + 2; y < y1 + height - 4; y += imgHeight)
      {
        for (int x = x1 + 2; x < x1 + width - 4; x += imgWidth)
        {
          g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
      }
      
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    else
    {
      g.setColor(0xffffff);
      
      g.fillRect(x1 + 2, y1 + 2, width - 4, height - 4);
    }
    
    g.setColor(0);
    
    g.drawLine(x1 + 2, y1, x1 + width - 4, y1);
    
    g.drawLine(x1, y1 + 2, x1, y1 + height - 4);
    
    // The right and bottom edges are two pixels thick in black, which gives the panel a heavier
    // lower-right outline.
    g.drawLine(x1 + width - 1, y1 + 3, x1 + width - 1, y1 + height - 3);
    
    g.drawLine(x1 + width - 2, y1 + 3, x1 + width - 2, y1 + height - 3);
    
    g.drawLine(x1 + 3, y1 + height - 2, x1 + width - 3, y1 + height - 2);
    
    g.drawLine(x1 + 3, y1 + height - 1, x1 + width - 3, y1 + height - 1);
    
    g.setColor(14277081);
    
    g.drawLine(x1 + 2, y1 + 1, x1 + width - 4, y1 + 1);
    
    g.drawLine(x1 + 1, y1 + 2, x1 + 1, y1 + height - 4);
    
    g.setColor(7829367);
    
    g.drawLine(x1 + width - 3, y1 + 2, x1 + width - 3, y1 + height - 4);
    
    g.drawLine(x1 + 3, y1 + height - 3, x1 + width - 4, y1 + height - 3);
    
    g.setColor(0);
    
    // These short strokes and single pixels round off the four corners.
    g.drawLine(x1 + 1, y1 + 1, x1 + 2, y1 + 1);
    
    g.drawLine(x1 + 1, y1 + 1, x1 + 1, y1 + 2);
    
    g.setColor(14277081);
    
    g.drawLine(x1 + 2, y1 + 2, x1 + 2, y1 + 2);
    
    g.setColor(0);
    
    g.drawLine(x1 + width - 4, y1 + 1, x1 + width - 3, y1 + 1);
    
    g.drawLine(x1 + width - 3, y1 + 2, x1 + width - 2, y1 + 2);
    
    g.setColor(14277081);
    
    g.drawLine(x1 + width - 4, y1 + 2, x1 + width - 4, y1 + 2);
    
    g.setColor(0);
    
    g.fillRect(x1 + width - 4, y1 + height - 4, 3, 3);
    
    g.setColor(7829367);
    
    g.fillRect(x1 + width - 4, y1 + height - 4, 1, 1);
    
    g.setColor(0);
    
    g.drawLine(x1 + 1, y1 + height - 4, x1 + 1, y1 + height - 3);
    
    g.drawLine(x1 + 2, y1 + height - 3, x1 + 2, y1 + height - 2);
    
    g.setColor(14277081);
    
    g.drawLine(x1 + 2, y1 + height - 4, x1 + 2, y1 + height - 4);
  }
}
