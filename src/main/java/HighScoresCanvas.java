import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoresCanvas extends Canvas
{  
  private gocha game;
  private String[][] menuRows;
  private Image softKeyImage = null;
  private Image scoresImage = null;
  

  public HighScoresCanvas(gocha snowmania, String highScores)
  {
    setFullScreenMode(true);
    game = snowmania;
    menuRows = new String[5][3];
    int j = 0;
    // rows end with '#', fields end with '*'
    for (int i = 0; i < highScores.length(); i++)
    {
      int k = highScores.indexOf("#", i);
      String s1 = highScores.substring(i, k);
      String[] menuRow = new String[3];
      int l = 0;
      for (int i1 = 0; i1 < s1.length(); i1++)
      {
        int l1 = s1.indexOf("*", i1);
        String s3 = s1.substring(i1, l1);
        menuRow[l] = s3;
        i1 = l1;
        l++;
      }
      menuRows[j] = menuRow;
      i = k;
      j++;
    }
    try
    {
      softKeyImage = Image.createImage("/menu_cmd.png");
      scoresImage = Image.createImage("/scores.png");
    }
    catch (Exception exception)
    {
    }
  }
  
  public final void paint(Graphics graphics)
  {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    graphics.setFont(font);
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    int i = 5 + scoresImage.getHeight() + 5 + menuRows.length
            * (font.getHeight() + 2) + 8;
    int j = (getWidth() - 100) + 64;
    int k = i;
    int l = (getHeight() - i) / 2;
    BoxPainter.drawBox(graphics, 18, l, j, k, 20);
    int y = l + 5;
    graphics.drawImage(scoresImage, (getWidth() - scoresImage.getWidth()) / 2,
            y, 20);
    y += 5 + scoresImage.getHeight();
    graphics.setColor(0);
    for (int l1 = 0; l1 < menuRows.length; l1++)
    {
      graphics.drawString(menuRows[l1][0], 18 + 10, y, 20);
      graphics.drawString(menuRows[l1][2], 18 + j - 10
              - font.stringWidth(menuRows[l1][2]), y, 20);
      y += font.getHeight() + 2;
    }
    graphics.setColor(0, 0, 0);
    graphics.drawImage(softKeyImage, getWidth() - softKeyImage.getWidth() - 5,
            getHeight() - softKeyImage.getHeight() - 5, 20);
  }
  
  public final void keyReleased(int keyCode)
  {
    if (keyCode == -7)
    {
      game.showMainMenu();
    }
  }
}
