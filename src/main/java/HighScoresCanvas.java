/*
 * Full-screen canvas that parses the packed high-score string into rows and paints them inside a
 * BoxPainter panel under a title image. Field 0 of each row is drawn on the left and field 2 is
 * right-aligned, while field 1 is kept but not shown. Releasing key code -7 returns to the game's
 * main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoresCanvas extends Canvas
{  
  private gocha game;
  private String[][] scoreRows;
  private Image softKeyImage = null;
  private Image scoresImage = null;
  

  public HighScoresCanvas(gocha snowmania, String highScores)
  {
    setFullScreenMode(true);
    game = snowmania;
    scoreRows = new String[5][3];
    int row = 0;
    // rows end with '#', fields end with '*'
    for (int i = 0; i < highScores.length(); i++)
    {
      // Each pass takes one row: for example, "Frosty*Landlord*500*" gives "Frosty", "Landlord"
      // and "500". Setting i and j to the separator's index lets the loop increment skip it. The
      // input must hold exactly five rows, each field ended by '*', because scoreRows has five
      // slots and paint draws every one.
      int rowEnd = highScores.indexOf("#", i);
      String rowText = highScores.substring(i, rowEnd);
      String[] scoreRow = new String[3];
      int field = 0;
      for (int j = 0; j < rowText.length(); j++)
      {
        int fieldEnd = rowText.indexOf("*", j);
        scoreRow[field] = rowText.substring(j, fieldEnd);
        j = fieldEnd;
        field++;
      }
      scoreRows[row] = scoreRow;
      i = rowEnd;
      row++;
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
    // Box height stacks 5 px of padding, the title image, 5 px, one line per row plus 2 px
    // spacing, and a final 8 px. For example, a 20 px image and a 12 px font give 5+20+5+5*14+8 =
    // 108.
    int boxHeight = 5 + scoresImage.getHeight() + 5 + scoreRows.length
            * (font.getHeight() + 2) + 8;
    // Width is the screen width minus 36, so with the box at x 18 both side margins are 18 px.
    int boxWidth = (getWidth() - 100) + 64;
    int boxY = (getHeight() - boxHeight) / 2;
    BoxPainter.drawBox(graphics, 18, boxY, boxWidth, boxHeight, Graphics.TOP | Graphics.LEFT);
    int y = boxY + 5;
    graphics.drawImage(scoresImage, (getWidth() - scoresImage.getWidth()) / 2,
            y, Graphics.TOP | Graphics.LEFT);
    y += 5 + scoresImage.getHeight();
    graphics.setColor(0);
    for (int row = 0; row < scoreRows.length; row++)
    {
      graphics.drawString(scoreRows[row][0], 18 + 10, y, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(scoreRows[row][2], 18 + boxWidth - 10
              - font.stringWidth(scoreRows[row][2]), y, Graphics.TOP | Graphics.LEFT);
      y += font.getHeight() + 2;
    }
    graphics.setColor(0, 0, 0);
    graphics.drawImage(softKeyImage, getWidth() - softKeyImage.getWidth() - 5,
            getHeight() - softKeyImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
  }
  
  public final void keyReleased(int keyCode)
  {
    if (keyCode == -7)
    {
      game.showMainMenu();
    }
  }
}
