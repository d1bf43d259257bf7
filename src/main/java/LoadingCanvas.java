/*
 * Draws a full-screen loading view: a centred "Loading" label on white with a 100-pixel progress
 * bar below it. setProgress stores the value and requests a repaint, and paint fills that many
 * pixels of the bar.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingCanvas extends Canvas {

    private int progress = 0;

    public LoadingCanvas() {
        setFullScreenMode(true);
        progress = 0;
    }

    /**
     * Values above 100 are capped at 100 so the fill never passes the outline; negative values are
     * stored as given.
     */
    public final void setProgress(int progress) {
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }

        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Draw the loading text at the center of the display screen using TOP | LEFT align
        Font font = Font.getFont(
                Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        g.setFont(font);

        g.setColor(0, 0, 0);
        g.drawString(
                "Loading",
                (getWidth() / 2) - (font.stringWidth("Loading") / 2),
                (getHeight() / 2) - (font.getHeight() / 2),
                Graphics.TOP | Graphics.LEFT);

        // Draw the progress bar
        g.drawRect(
                (getWidth() / 2) - (100 / 2),
                (getHeight() / 2) + (font.getHeight()) + 2,
                100,
                3);

        // (progress * 100) / 100 equals progress, so a value of 40 fills 40 of the 100 outlined
        // pixels.
        g.fillRect(
                (getWidth() / 2) - (100 / 2),
                (getHeight() / 2) + (font.getHeight()) + 2,
                (progress * 100) / 100,
                3);
    }
}
