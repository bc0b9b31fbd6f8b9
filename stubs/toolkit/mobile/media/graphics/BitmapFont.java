/*
 * Replacement for toolkit.mobile.media.graphics.BitmapFont, part of a mobile game toolkit
 * that no package registry serves. It draws text from a font image: the character table
 * gives each character's rectangle of the image (x, y, width, height); a character the
 * table does not hold, such as a space, moves on by the space width.
 */
package toolkit.mobile.media.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    private final Image image;
    private final byte[] characters;
    private final byte[] widths;
    private final byte[] heights;
    private final int[] xs;
    private final int[] ys;
    private final int spaceWidth;
    private final int gap;
    private final int screenWidth;
    private final int screenHeight;
    private int height;

    /**
     * The letter height and the character count are taken as the toolkit's constructor takes
     * them; the table gives every size the drawing needs.
     */
    public BitmapFont(String imageName, byte spaceWidth, byte letterHeight, byte[] characters, byte[] widths, byte[] heights,
            int[] xs, int[] ys, byte characterCount, byte gap, int screenWidth, int screenHeight) {
        try {
            image = Image.createImage(imageName);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("No font image " + imageName);
        }
        this.characters = characters;
        this.widths = widths;
        this.heights = heights;
        this.xs = xs;
        this.ys = ys;
        this.spaceWidth = spaceWidth;
        this.gap = gap;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        for (int i = 0; i < heights.length; i++) {
            height = Math.max(height, heights[i]);
        }
    }

    /**
     * Draws the text at x, y placed by the anchor (as Graphics.drawString places it). After
     * drawing, the clip is the whole screen when resetClip is set, else the caller's clip again.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchor, boolean resetClip) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int c = indexOf(text.charAt(i));
            width += (c < 0 ? spaceWidth : widths[c]) + (i > 0 ? gap : 0);
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= height;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (int i = 0; i < text.length(); i++) {
            int c = indexOf(text.charAt(i));
            if (c < 0) {
                x += spaceWidth + gap;
                continue;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(x, y, widths[c], heights[c]);
            g.drawImage(image, x - xs[c], y - ys[c], Graphics.TOP | Graphics.LEFT);
            x += widths[c] + gap;
        }
        if (resetClip) {
            g.setClip(0, 0, screenWidth, screenHeight);
        } else {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < characters.length; i++) {
            if (characters[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
