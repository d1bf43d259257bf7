import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows each image in splashPaths for about one second, repainting every 200 ms. Any key release
 * skips straight to the menu.
 */
public final class SplashCanvas extends Canvas implements Runnable {

    // reference to main application object
    private final gocha game;

    // splash screen image
    private Image splashImage;

    // time the current splash screen image was shown
    private long startTime;

    // array of splash screen image paths
    private String[] splashPaths =  {"/splash.jpg"};

    // current splash screen image index
    private int splashIndex = 0;

    // repaint thread
    private Thread thread;

    public SplashCanvas(gocha game) {
        this.game = game;
        this.setFullScreenMode(true);

        try {
            splashImage = Image.createImage(splashPaths[splashIndex]);
        }
        catch (IOException ex) {
            splashImage = null;
        }
        startTime = System.currentTimeMillis();

        // start thread
        thread = new Thread(this);
        thread.start();
    }

    // Runnable methods

    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The loop runs only while this thread is still the one stored in the field. Clearing the
        // field in paint or releaseResources stops it.
        while (currentThread == thread) {
            // repaint canvas
            try {
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();

                // sleep
                Thread.sleep(200);
            }
            catch (InterruptedException ex) { }
        }
    }

    /**
     * Called by MIDP to paint the canvas.
     */
    public final void paint(Graphics g) {
        setFullScreenMode(true);

        // clear background
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        // after one second move on to the next splash image, or stop after the last one
        if ((System.currentTimeMillis()-startTime) > 1000) {
            // After the last image times out, repainting stops and that image stays on screen.
            if (splashIndex == splashPaths.length-1) {
                thread = null;
            }
            else {
                splashIndex++;
                System.gc();
                try {
                    splashImage = Image.createImage(splashPaths[splashIndex]);
                }
                catch (IOException ex) {
                    splashImage = null;
                }
                startTime = System.currentTimeMillis();
            }
        }
        if (splashImage != null) {
            int x = (getWidth() / 2) - (splashImage.getWidth() / 2);
            int y = (getHeight() / 2) - (splashImage.getHeight() / 2);
            g.drawImage(splashImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else {
            // An image that failed to load skips straight to the main menu.
            game.showMainMenu();
        }
    }

    /**
     * Called by MIDP when a key is released.
     */
    public final void keyReleased(int keyCode) {
        game.returnToMenu();
    }

    /**
     * Releases application resources.
     */
    public final void releaseResources() {
        thread = null;
        splashImage = null;
        System.gc();
    }

}
