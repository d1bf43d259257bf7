/*
 * Loads a sprite's images from resource paths built from type and character, either four numbered
 * frames (1.png to 4.png) or one atlas image, clip.png, chosen by the single flag. Named clip
 * rectangles of offset, width and height can be stored and looked up. getFrame returns the indexed
 * frame or the atlas to match. Image load errors are swallowed, so failed slots stay null.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ObjectSprite {

    public int spriteIndex;
    public Image[] frames = new Image[10];
    public Image clipImage;
    public int snowballs = 1;
    public boolean clipped = false;
    public Hashtable clipData = new Hashtable();

    public ObjectSprite(String type, String character, int index, boolean single) {
        spriteIndex = index;
        clipped = single;

        try {
            if (!single) {
                // Only slots 0 to 3 of the ten-slot frames array are filled; the rest stay null.
                for (int i = 0; i <= 3; i++) {
                    frames[i] = Image.createImage("/objects/" + type + "/" + character + "/" + (i + 1) + ".png");
                }
            } else {
                clipImage = Image.createImage("/objects/" + type + "/" + character + "/clip.png");
            }
        } catch (Exception e) {
        }
    }

    public ObjectSprite(String type, String character, int index, boolean single, int unitType, int tileWidth, int tileHeight, int offsetY) {
        spriteIndex = index;
        clipped = single;

        try {
            if (!single) {
                for (int i = 0; i <= 3; i++) {
                    frames[i] = Image.createImage("/objects/" + type + "/" + character + "/" + (i + 1) + ".png");
                }
            } else {
                clipImage = Image.createImage("/objects/" + type + "/" + character + "/clip.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The rectangle is kept as an int array of offsetX, width and height. Putting the same name
     * again replaces the earlier entry.
     */
    public final void putClip(String name, int offsetX, int width, int height) {
        int[] args = new int[3];

        args[0] = offsetX;
        args[1] = width;
        args[2] = height;

        clipData.put(name, args);
    }

    /**
     * Returns null for an unknown name, or else the stored array itself.
     */
    public final int[] getClip(String name) {
        if (clipData.containsKey(name)) {
            return (int[]) clipData.get(name);
        } else {
            return null;
        }
    }

    /**
     * In clipped mode the frame index is ignored and the whole atlas is returned.
     */
    public final Image getFrame(int frame) {
        if (!clipped) {
            return frames[frame];
        } else {
            return clipImage;
        }
    }
}
