/*
 * Draws numeric text from one horizontal strip image of glyphs, using a comma-separated list of
 * glyph widths read from a companion resource. The constructor builds both resource names from one
 * base name. load reads the image, then turns the widths into per-glyph widths and starting x
 * positions within the strip. drawText maps each supported character to a glyph index and draws
 * the whole strip through a clip window exactly one glyph wide.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private Image fontImage;
    private int charHeight;
    private int[] charWidths;
    private int[] charOffsets;
    private int spacing = 1;

    public BitmapFont(String name) {
        load(name+".png", name+".dat");
    }

    private void load(String fileName, String metricsFileName) {
        // load image
        try {
            fontImage = Image.createImage(fileName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // All glyphs share the strip's full height, so only widths are stored per glyph.
        charHeight = fontImage.getHeight();

        // read character widths
        Vector widths = split(",", readResource(metricsFileName));
        charWidths = new int[widths.size()];
        charOffsets = new int[charWidths.length];

        // setup character offsets
        int offset = 0;
        int i = 0;
        Enumeration enumeration = widths.elements();
        while (enumeration.hasMoreElements()) {
            charWidths[i] = Integer.parseInt((String)enumeration.nextElement());
            charOffsets[i++] = offset;
            offset += charWidths[i-1] + 1;
        }

        System.gc();
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        int origClipX = g.getClipX();
        int origClipY = g.getClipY();
        int origClipW = g.getClipWidth();
        int origClipH = g.getClipHeight();

        int xOffset = 0;
        char chars[] = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // only digits, colons, dots and quote marks are drawn
            boolean draw=true;
            int index=0;
            if (chars[i] >= '0' && chars[i] <= '9') {
                index = chars[i]-'0';
            }
            else if (chars[i] == ':') { index = 10; }
            else if (chars[i] == '.') { index = 11; }
            else if (chars[i] == '"') { index = 12; }
            else if (chars[i] == '\'') { index = 13; }
            else {
                draw = false;
            }

            if (draw) {
                // The clip exposes only the glyph's cell, and shifting the strip left by that
                // glyph's offset puts the glyph at x+xOffset; for index 1 with offset 6 and width
                // 4, the strip is drawn at x-6+xOffset and only its columns 6 to 9 show.
                g.setClip(x+xOffset, y, charWidths[index], charHeight);
                g.drawImage(fontImage, (x-charOffsets[index])+xOffset, y,
                    Graphics.TOP | Graphics.LEFT);
                // The advance is the glyph width plus spacing; characters that are not drawn add
                // no space.
                xOffset += charWidths[index] + spacing;
            }
        }

        // Restores the caller's clip so later drawing is not confined to the last glyph cell.
        g.setClip(origClipX, origClipY, origClipW, origClipH);
    }

    private String readResource(String name) {

        StringBuffer resource = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            // A missing resource leaves the buffer empty, so an empty string is returned.
            if (in != null) {
                int c = -1;
                while ((c = in.read()) != -1) {
                    // Each byte becomes one char, so the metrics resource must be single-byte
                    // text.
                    resource.append((char)c);
                }
                in.close();
            }
        }
        catch (Exception ex) { 
            ex.printStackTrace();
        }

        return resource.toString();
    }

    private static Vector split(String delimiter, String string) {

        Vector elements = new Vector();
        String working = string;
        // The trimmed length caps the number of pieces, and the loop normally ends through the
        // break once no delimiter remains; the text after the last delimiter is added as is, so
        // "5,4" yields "5" and "4".
        int len = working.trim().length();
        int i = 0;
        int loc = -1;
        // at most as many elements as the trimmed input has characters
        while (i < len) {
            loc = -1;
            if ((loc = working.indexOf(delimiter)) >= 0) {
                elements.addElement(working.substring(0, loc));
                working = working.substring(loc+delimiter.length(),
                    working.length());
            }
            else {
                elements.addElement(working);
                break;
            }
            i++;
        }
        return elements;
    }

}
