/*
 * Replacement for animation.player.AnimationData, part of an animation toolkit that no
 * package registry serves. It loads an animation file: the frames as rectangles of one
 * image, and the animations as sequences of those frames.
 *
 * The file is text, whole numbers separated by white space:
 *   the number of frames, then for each frame: x y width height (its rectangle of the image);
 *   the number of animations, then for each: its number of steps, then for each step:
 *   frame dx dy (that frame, drawn with its top left corner at the sprite's position + dx, dy).
 */
package animation.player;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationData {

    /** whether an animation starts again after its last step */
    public final boolean loop;

    private final Image image;
    private final int[][] frames;
    private final int[][] animations;

    public AnimationData(String file, Image image, boolean loop) {
        this.image = image;
        this.loop = loop;
        int[] numbers = readNumbers(file);
        int at = 0;
        frames = new int[numbers[at++]][4];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 4; j++) {
                frames[i][j] = numbers[at++];
            }
        }
        animations = new int[numbers[at++]][];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = new int[numbers[at++] * 3];
            for (int j = 0; j < animations[i].length; j++) {
                animations[i][j] = numbers[at++];
            }
        }
    }

    public int getLength(int animation) {
        return animations[animation].length / 3;
    }

    public void draw(Graphics g, int animation, int step, int x, int y) {
        int[] frame = frames[animations[animation][step * 3]];
        int left = x + animations[animation][step * 3 + 1];
        int top = y + animations[animation][step * 3 + 2];
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(left, top, frame[2], frame[3]);
        g.drawImage(image, left - frame[0], top - frame[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private int[] readNumbers(String file) {
        int[] read = new int[64];
        int count = 0;
        InputStream in = getClass().getResourceAsStream(file);
        if (in == null) {
            throw new IllegalArgumentException("No animation " + file);
        }
        try {
            int value = 0;
            int sign = 1;
            boolean inNumber = false;
            for (int c = in.read(); ; c = in.read()) {
                if (c == '-') {
                    sign = -1;
                } else if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                    inNumber = true;
                } else {
                    if (inNumber) {
                        if (count == read.length) {
                            int[] larger = new int[count * 2];
                            System.arraycopy(read, 0, larger, 0, count);
                            read = larger;
                        }
                        read[count++] = sign * value;
                    }
                    value = 0;
                    sign = 1;
                    inNumber = false;
                    if (c == -1) {
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read animation " + file + " " + e);
        }
        int[] numbers = new int[count];
        System.arraycopy(read, 0, numbers, 0, count);
        return numbers;
    }
}
