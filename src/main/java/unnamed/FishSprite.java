/*
 * Animates one swimming fish. setType picks one of several fish kinds and loads its frame table,
 * facing, start position beyond one side, speed and row, all drawn from one shared random
 * generator. A per-kind moveFishN call then steps the fish sideways. Once the fish passes a limit
 * beyond either side it turns around on a new row, and some kinds also leave a trail of bubbles
 * held in three parallel vectors. drawFrame clips one frame out of a strip image and advances the
 * animation counters, while drawBubbles draws, drifts, shrinks and removes bubbles, pacing itself
 * on GameScreen.frameTick.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FishSprite {

    /**
     * One generator shared by all fish. nextInt() % n can be negative, so the code wraps it in
     * Math.abs to get 0..n-1. The side tests compare the remainder with 0, so a negative odd
     * remainder (-1) counts as odd, giving roughly even odds.
     */
    private static Random random = new Random();
    /**
     * Left edge of the drawn frame and the clip origin in drawFrame; values far outside the
     * 240-wide clip are normal, since fish start and turn beyond it.
     */
    int posX;
    int posY;
    /**
     * Pixels moved per moveFishN call; every kind except 9 picks it again on each turn.
     */
    private int speed;
    /**
     * Parallel vectors: element i of bubbleXs, bubbleYs and bubbleSizes together describe one
     * bubble, so every add and remove must touch all three at the same index. Their initial
     * capacity caps how many bubbles exist at once, because moves add only while size is below it.
     */
    private Vector bubbleXs;
    private Vector bubbleYs;
    private Vector bubbleSizes;
    /**
     * Set by the first bubble of a burst. While it stays set, moves reuse the same vectors, and
     * only drawBubbles clears it.
     */
    private boolean bubblesActive;
    /**
     * Chooses both the direction and the image: the plain image is drawn while moving left, the
     * flipped one while moving right.
     */
    private boolean movingLeft;
    private Image image;
    /**
     * Kind last passed to setType; 0 until then.
     */
    private int type;
    private int frameCount;
    int frameIndex;
    int frameTick;
    /**
     * Per-frame source rectangle in the strip image: the frame's offset inside the image and its
     * size. drawFrame reads these and frameDelays at frameIndex, so each array needs frameCount
     * entries.
     */
    private int[] frameOffsetX;
    private int[] frameOffsetY;
    private int[] frameWidth;
    private int[] frameHeight;
    /**
     * Number of drawFrame calls a frame stays up before frameIndex advances.
     */
    int[] frameDelays;
    private static Image fish1Image;
    private static Image fish2Image;
    private static Image fish3Image;
    private static Image fish4Image;
    private static Image fish6Image;
    private static Image fish7Image;
    private static Image fish8Image;
    private static Image fish9Image;
    private static Image fish1FlippedImage;
    private static Image fish2FlippedImage;
    private static Image fish3FlippedImage;
    private static Image fish4FlippedImage;
    private static Image fish6FlippedImage;
    private static Image fish7FlippedImage;
    private static Image fish8FlippedImage;
    private static Image fish9FlippedImage;
    /**
     * When true, frameIndex wraps to 0 after the last frame. resetFrames clears it and every case
     * in setType sets it again.
     */
    private boolean looping;

    static {
        // Loaded once when the class initializes and shared by every instance. The loads run in
        // order inside one try, so if one fails the message is printed and that image and every
        // one after it stay null.
        try {
            fish1Image = Image.createImage("/game/fish1.png");
            fish1FlippedImage = Image.createImage("/game/fish1flipped.png");
            fish2Image = Image.createImage("/game/fish2.png");
            fish2FlippedImage = Image.createImage("/game/fish2flipped.png");
            fish3Image = Image.createImage("/game/fish3.png");
            fish3FlippedImage = Image.createImage("/game/fish3flipped.png");
            fish4Image = Image.createImage("/game/fish4.png");
            fish4FlippedImage = Image.createImage("/game/fish4flipped.png");
            fish6Image = Image.createImage("/game/fish6.png");
            fish6FlippedImage = Image.createImage("/game/fish6flipped.png");
            fish7Image = Image.createImage("/game/fish7.png");
            fish7FlippedImage = Image.createImage("/game/fish7flipped.png");
            fish8Image = Image.createImage("/game/fish8.png");
            fish8FlippedImage = Image.createImage("/game/fish8flipped.png");
            fish9Image = Image.createImage("/game/fish9.png");
            fish9FlippedImage = Image.createImage("/game/fish9flipped.png");
        } catch (Exception e) {
            System.out.println("\nException in loading fishImages");
        }
    }

    /**
     * Switches the fish to a kind and restarts it. Calling again with the same non-zero kind
     * returns at once and keeps position and animation. Kind 0, and any kind with no case, still
     * record the type but leave the frames, image and position untouched.
     */
    public final void setType(int type) {
        if (this.type == type && type != 0) {
            return;
        } else {
            switch (type) {
                case 1:
                    // resetFrames has to come first: it zeroes the animation counters and clears
                    // looping, which the case sets back to true at its end.
                    resetFrames(4);
                    // Four frames reading columns 0, 52, 104 and then 52 again, so the animation
                    // swings back and forth instead of jumping from the last frame to the first.
                    frameOffsetX = new int[]{0, 52, 104, 52};
                    frameOffsetY = new int[]{0, 0, 0, 0};
                    frameWidth = new int[]{52, 52, 52, 52};
                    frameHeight = new int[]{26, 26, 26, 26};
                    frameDelays = new int[]{2, 2, 2, 2};

                    // Picks a side: moving left starts at x 340 with the plain image. Moving right
                    // starts at -100 with the flipped image, which puts the 52-wide frame fully
                    // left of the clip.
                    if (random.nextInt() % 2 == 0) {
                        image = fish1Image;
                        movingLeft = true;
                        posX = 240 + 100;
                    } else {
                        image = fish1FlippedImage;
                        movingLeft = false;
                        posX = -(52 + 48);
                    }
                    // speed is 2..4 pixels a step; posY is 10 times 0..19 plus 10, giving rows 10,
                    // 20 ... 200.
                    speed = Math.abs(random.nextInt() % 3) + 2;
                    posY = 10 * Math.abs((random.nextInt() % 20)) + 10;
                    looping = true;
                    break;

                case 2:
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 18};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{18, 18};
                    frameHeight = new int[]{11, 11};
                    frameDelays = new int[]{2, 2};
                    if (random.nextInt() % 2 == 0) {
                        image = fish2Image;
                        movingLeft = true;
                        posX = 240 + 50;
                    } else {
                        image = fish2FlippedImage;
                        movingLeft = false;
                        posX = -(18 + 42);
                    }
                    // Example: a remainder of -18 gives row 13*18+5 = 239, so rows run 5..239 in
                    // steps of 13, with speed 1 or 2.
                    speed = Math.abs(random.nextInt() % 2) + 1;
                    posY = 13 * Math.abs((random.nextInt() % 19)) + 5;
                    looping = true;
                    break;

                case 3:
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 23};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{23, 23};
                    frameHeight = new int[]{28, 28};
                    frameDelays = new int[]{2, 2};

                    if (random.nextInt() % 2 == 0) {
                        image = fish3Image;
                        movingLeft = true;
                        posX = 240 + 80;
                    } else {
                        image = fish3FlippedImage;
                        movingLeft = false;
                        posX = -(23 + 57);
                    }
                    // Start x is 320 or -80, speed 1 or 2, rows 10..190 in steps of 10.
                    speed = Math.abs(random.nextInt() % 2) + 1;
                    posY = 10 * Math.abs((random.nextInt() % 19)) + 10;
                    looping = true;
                    break;

                case 4:
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 13};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{13, 13};
                    frameHeight = new int[]{11, 11};
                    frameDelays = new int[]{2, 2};
                    // Kind 4 always enters from the right, moving left at 1 pixel a step, on rows
                    // 20..128 in steps of 12.
                    image = fish4Image;
                    movingLeft = true;
                    posX = 240 + 70;
                    speed = 1;
                    posY = 12 * Math.abs((random.nextInt() % 10)) + 20;
                    looping = true;
                    break;

                case 6:
                    // The side choice below replaces this assignment. The starts at 410 and -170
                    // lie far outside the clip, so the fish takes a while to come into view.
                    image = fish6Image;
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 18};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{18, 18};
                    frameHeight = new int[]{11, 11};
                    frameDelays = new int[]{2, 2};
                    if (random.nextInt() % 2 == 0) {
                        image = fish6Image;
                        movingLeft = true;
                        posX = 240 + 170;
                    } else {
                        image = fish6FlippedImage;
                        movingLeft = false;
                        posX = -(18 + 152);
                    }
                    speed = Math.abs(random.nextInt() % 2) + 1;
                    posY = 10 * Math.abs((random.nextInt() % 20)) + 15;
                    looping = true;
                    break;

                case 7:
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 13};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{13, 13};
                    frameHeight = new int[]{11, 11};
                    frameDelays = new int[]{2, 2};
                    image = fish7Image;
                    movingLeft = true;
                    posX = 240 + 130;
                    speed = 1;
                    // Rows 150..240 in steps of 10, the lowest band of any kind.
                    posY = 10 * Math.abs((random.nextInt() % 10)) + 150;
                    looping = true;
                    break;

                case 8:
                    image = fish8Image;
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 22};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{22, 22};
                    frameHeight = new int[]{19, 19};
                    frameDelays = new int[]{2, 2};
                    if (random.nextInt() % 2 == 0) {
                        image = fish8Image;
                        movingLeft = true;
                        posX = 240 + 150;
                    } else {
                        image = fish8FlippedImage;
                        movingLeft = false;
                        posX = -(22 + 128);
                    }
                    // Speed 1..3; rows 13..229 in steps of 12.
                    speed = Math.abs(random.nextInt() % 3) + 1;
                    posY = 12 * Math.abs((random.nextInt() % 19)) + 13;
                    looping = true;
                    break;

                case 9:
                    // Kind 9 always starts at x 340 moving left with the plain image and has no
                    // side choice; rows run 34..204.
                    image = fish9Image;
                    resetFrames(2);
                    frameOffsetX = new int[]{0, 34};
                    frameOffsetY = new int[]{0, 0};
                    frameWidth = new int[]{34, 34};
                    frameHeight = new int[]{24, 24};
                    frameDelays = new int[]{2, 2};

                    posY = 10 * Math.abs((random.nextInt() % 18)) + 34;
                    posX = 240 + 100;
                    movingLeft = true;
                    speed = 1;
                    looping = true;
                    break;
            }
            // Stored last, so the early return at the top only matches kinds whose setup has
            // already run.
            this.type = type;
        }
    }

    /**
     * Restarts the animation at frame 0 with a fresh tick count and looping off; the caller
     * replaces the frame tables.
     */
    private void resetFrames(int frameCount) {
        this.frameCount = frameCount;
        frameIndex = 0;
        frameTick = 0;
        looping = false;
    }

    /**
     * Steps a kind-1 fish once. Past x -200 going left, or 390 going right, it turns in place.
     * That call it does not move: the image swaps and a new row (10..200) and speed (2..4) are
     * drawn, so it crosses back on another lane. While swimming, the first step of a burst creates
     * the bubble vectors with capacity 2..4 plus one bubble. Later steps add one with about a
     * one-in-five chance while fewer than capacity exist.
     */
    final void moveFish1() {
        if (movingLeft) {
            if (posX <= -200) {
                movingLeft = false;
                image = fish1FlippedImage;

                posY = 10 * Math.abs((random.nextInt() % 20)) + 10;
                speed = Math.abs(random.nextInt() % 3) + 2;
            } else {
                posX -= speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 3) + 2;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    // Bubbles start at size 5 just ahead of the fish's front: 2 pixels left of
                    // posX when facing left, or posX + 52 (the frame width) when facing right, and
                    // 11 pixels below the top.
                    bubbleXs.addElement(new Integer(posX - 2));
                    bubbleYs.addElement(new Integer(posY + 11));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive
                        && ((random.nextInt() % 5) == 0)
                        && (bubbleXs.size()
                        < bubbleXs.capacity())) {
                    // Since adds stop at capacity the vectors never grow. Bubbles that drawBubbles
                    // removes free room for new ones in the same burst.
                    bubbleXs.addElement(new Integer(posX - 2));
                    bubbleYs.addElement(new Integer(posY + 11));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        } else {
            // Both limits, -200 and 390, lie beyond the setType start positions, so a new fish
            // always swims across before its first turn.
            if (posX >= 240 + 150) {
                movingLeft = true;
                image = fish1Image;

                posY = 10 * Math.abs((random.nextInt() % 20)) + 10;
                speed = Math.abs(random.nextInt() % 3) + 2;
            } else {
                posX += speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 3) + 2;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX + 52));
                    bubbleYs.addElement(new Integer(posY + 11));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive
                        && ((random.nextInt() % 5) == 0)
                        && (bubbleXs.size()
                        < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX + 52));
                    bubbleYs.addElement(new Integer(posY + 11));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        }
    }

    /**
     * Same turning scheme as moveFish1 with limits -40 and 290 and no bubbles; after a turn the
     * row and speed use the kind-2 ranges from setType.
     */
    final void moveFish2() {
        if (movingLeft) {
            if (posX <= -40) {
                movingLeft = false;
                image = fish2FlippedImage;

                posY = 13 * Math.abs((random.nextInt() % 19)) + 5;
                speed = Math.abs(random.nextInt() % 2) + 1;
            } else {
                posX -= speed;
            }
        } else {
            if (posX >= 240 + 50) {
                movingLeft = true;
                image = fish2Image;

                posY = 13 * Math.abs((random.nextInt() % 19)) + 5;
                speed = Math.abs(random.nextInt() % 2) + 1;
            } else {
                posX += speed;
            }
        }
    }

    /**
     * Turns at -80 and 320; after a turn the speed is 1..3 and the row 13..229 in steps of 12.
     * Bubble bursts allow 3..6 at once and start at the fish's front, posX facing left or posX +
     * 23 facing right, 12 pixels down.
     */
    final void moveFish3() {
        if (movingLeft) {
            if (posX <= -80) {
                movingLeft = false;
                image = fish3FlippedImage;

                speed = Math.abs(random.nextInt() % 3) + 1;
                posY = 12 * Math.abs((random.nextInt() % 19)) + 13;
            } else {
                posX -= speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 12));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive
                        && ((random.nextInt() % 5) == 0)
                        && (bubbleXs.size()
                        < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 12));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        } else {
            if (posX >= 240 + 80) {
                movingLeft = true;
                image = fish3Image;

                speed = Math.abs(random.nextInt() % 3) + 1;
                posY = 12 * Math.abs((random.nextInt() % 19)) + 13;
            } else {
                posX += speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX + 23));
                    bubbleYs.addElement(new Integer(posY + 12));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive
                        && ((random.nextInt() % 5) == 0)
                        && (bubbleXs.size()
                        < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX + 23));
                    bubbleYs.addElement(new Integer(posY + 12));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        }
    }

    /**
     * Turns at -70 and 310 with speed fixed at 1, picking a new row 20..128 in steps of 12; no
     * bubbles.
     */
    final void moveFish4() {
        if (movingLeft) {
            if (posX <= -70) {
                movingLeft = false;
                image = fish4FlippedImage;
                speed = 1;
                posY = 12 * Math.abs((random.nextInt() % 10)) + 20;
            } else {
                posX -= speed;
            }
        } else {
            if (posX >= 240 + 70) {
                movingLeft = true;
                image = fish4Image;
                speed = 1;
                posY = 12 * Math.abs((random.nextInt() % 10)) + 20;
            } else {
                posX += speed;
            }
        }
    }

    /**
     * Turns at -170 and 410, the widest swing of any kind, with speed 1..2 and rows 15..205; no
     * bubbles.
     */
    final void moveFish6() {
        if (movingLeft) {
            if (posX <= -170) {
                movingLeft = false;
                image = fish6FlippedImage;
                speed = Math.abs(random.nextInt() % 2) + 1;
                posY = 10 * Math.abs((random.nextInt() % 20)) + 15;
            } else {
                posX -= speed;
            }
        } else {
            if (posX >= 240 + 170) {
                movingLeft = true;
                image = fish6Image;
                speed = Math.abs(random.nextInt() % 2) + 1;
                posY = 10 * Math.abs((random.nextInt() % 20)) + 15;
            } else {
                posX += speed;
            }
        }
    }

    /**
     * Turns at -130 and 370 with speed fixed at 1, staying in the 150..240 band.
     */
    final void moveFish7() {
        if (movingLeft) {
            if (posX <= -130) {
                movingLeft = false;
                image = fish7FlippedImage;
                speed = 1;
                posY = 10 * Math.abs((random.nextInt() % 10)) + 150;
            } else {
                posX -= speed;
            }
        } else {
            if (posX >= 240 + 130) {
                movingLeft = true;
                image = fish7Image;
                speed = 1;
                posY = 10 * Math.abs((random.nextInt() % 10)) + 150;
            } else {
                posX += speed;
            }
        }
    }

    /**
     * Turns at -150 and 390 with a new speed of 1..2 and row 10..190. Bursts allow 3..6 bubbles,
     * starting at posX or posX + 22 and 7 pixels down.
     */
    final void moveFish8() {
        if (movingLeft) {
            if (posX <= -150) {
                movingLeft = false;
                image = fish8FlippedImage;
                speed = Math.abs(random.nextInt() % 2) + 1;
                posY = 10 * Math.abs((random.nextInt() % 19)) + 10;
            } else {
                posX -= speed;
                if (!bubblesActive) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 7));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive && (random.nextInt() % 5 == 0) && (bubbleXs.size() < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 7));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        } else {
            if (posX >= 240 + 150) {
                movingLeft = true;
                image = fish8Image;
                speed = Math.abs(random.nextInt() % 2) + 1;
                posY = 10 * Math.abs((random.nextInt() % 19)) + 10;
            } else {
                posX += speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX + 22));
                    bubbleYs.addElement(new Integer(posY + 7));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive
                        && (random.nextInt() % 5 == 0)
                        && (bubbleXs.size() < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX + 22));
                    bubbleYs.addElement(new Integer(posY + 7));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        }
    }

    /**
     * Turns at -100 and 290 and keeps its current speed across turns, drawing only a new row of
     * 34..204. Bursts allow 3..6 bubbles, starting at posX or posX + 34 and 10 pixels down.
     */
    final void moveFish9() {
        if (movingLeft) {
            if (posX <= -100) {
                movingLeft = false;
                image = fish9FlippedImage;
                posY = 10 * Math.abs((random.nextInt() % 18)) + 34;
            } else {
                posX -= speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 10));
                    bubbleSizes.addElement(new Integer(5));

                } else if (bubblesActive && (random.nextInt() % 5 == 0) && (bubbleXs.size() < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX));
                    bubbleYs.addElement(new Integer(posY + 10));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        } else {
            if (posX >= 240 + 50) {
                movingLeft = true;
                image = fish9Image;
                posY = 10 * Math.abs((random.nextInt() % 18)) + 34;
            } else {
                posX += speed;
                if (bubblesActive == false) {
                    bubblesActive = true;
                    int totalBubbles = Math.abs(random.nextInt() % 4) + 3;
                    bubbleXs = new Vector(totalBubbles);
                    bubbleYs = new Vector(totalBubbles);
                    bubbleSizes = new Vector(totalBubbles);
                    bubbleXs.addElement(new Integer(posX + 34));
                    bubbleYs.addElement(new Integer(posY + 10));
                    bubbleSizes.addElement(new Integer(5));
                } else if (bubblesActive && (random.nextInt() % 5 == 0) && (bubbleXs.size() < bubbleXs.capacity())) {
                    bubbleXs.addElement(new Integer(posX + 34));
                    bubbleYs.addElement(new Integer(posY + 10));
                    bubbleSizes.addElement(new Integer(5));
                }
            }
        }
    }

    /**
     * Draws each live bubble and then moves it for the next call, so drawing and simulation happen
     * together. A bubble drifts sideways at the fish's current speed and direction and rises 2 or
     * 3 pixels. It loses 1 in size on each call where GameScreen.frameTick is a multiple of 6. A
     * bubble of size 1 or less is removed instead of drawn, so one born at 5 is seen at sizes 5,
     * 4, 3 and 2.
     */
    final void drawBubbles(Graphics g) {
        // Null until the first bubble burst creates the vectors.
        if (bubbleXs != null) {
            for (int i = 0; i < bubbleXs.size(); i++) {
                int bubbleSize;
                if ((bubbleSize = ((Integer) bubbleSizes.elementAt(i)).intValue()) > 1) {
                    // Every bubble is filled as a full 360-degree arc in one fixed light colour,
                    // its size used as both width and height.
                    g.setColor(107, 227, 238);
                    int bubbleX = ((Integer) bubbleXs.elementAt(i)).intValue();
                    int bubbleY = ((Integer) bubbleYs.elementAt(i)).intValue();
                    g.fillArc(bubbleX, bubbleY, bubbleSize, bubbleSize, 0, 360);
                    // Direction is read from the fish at each call, so bubbles already out reverse
                    // their drift when the fish turns.
                    if (movingLeft) {
                        bubbleX -= speed;
                        bubbleY -= Math.abs(random.nextInt() % 2) + 2;
                        if (GameScreen.frameTick % 6 == 0) {
                            bubbleSize--;
                        }
                        bubbleXs.setElementAt(new Integer(bubbleX), i);
                        bubbleYs.setElementAt(new Integer(bubbleY), i);
                        bubbleSizes.setElementAt(new Integer(bubbleSize), i);
                    } else {
                        bubbleX += speed;
                        bubbleY -= Math.abs(random.nextInt() % 2) + 2;
                        if (GameScreen.frameTick % 6 == 0) {
                            bubbleSize--;
                        }
                        bubbleXs.setElementAt(new Integer(bubbleX), i);
                        bubbleYs.setElementAt(new Integer(bubbleY), i);
                        bubbleSizes.setElementAt(new Integer(bubbleSize), i);
                    }
                } else {
                    bubbleXs.removeElementAt(i);
                    bubbleYs.removeElementAt(i);
                    // All three vectors drop index i, and the post-decrement keeps i on the same
                    // slot so the element that shifted down is visited next.
                    bubbleSizes.removeElementAt(i--);
                }
            }
            // The flag clears only if the list is empty on a tick that is a multiple of 100. The
            // next move then creates fresh vectors with a newly drawn capacity, and until then
            // moves keep refilling the old ones.
            if (bubbleXs.size() == 0 && GameScreen.frameTick % 100 == 0) {
                bubblesActive = false;
            }
        }
    }

    /**
     * Shows one frame of the strip. The clip is set to the frame's rectangle at posX, posY, and
     * the whole strip is drawn shifted left by the frame's offset, so only that frame shows
     * through. Example: kind 1 on frameIndex 2 draws the image at posX - 104, and the 52 by 26
     * clip exposes columns 104..155. Each call counts one tick. When frameTick reaches the frame's
     * delay (2 for every kind here), the next frame is chosen, so each frame lasts two calls.
     */
    final void drawFrame(Graphics g) {

        g.setClip(posX, posY, frameWidth[frameIndex],
                frameHeight[frameIndex]);
        g.drawImage(image, posX - frameOffsetX[frameIndex],
                posY - frameOffsetY[frameIndex], Graphics.TOP | Graphics.LEFT);
        if (++frameTick == frameDelays[frameIndex]) {
            frameTick = 0;
            frameIndex++;
            // With looping set, the index wraps from frameCount back to 0; for kind 1 the frames
            // run 0, 1, 2, 3, 0.
            if (frameIndex == frameCount && looping) {
                frameIndex = 0;
            }
        }
        // Restores a 240 by 320 clip so the caller's later drawing is not limited to this fish's
        // frame.
        g.setClip(0, 0, 240, 320);
    }
}
