package unnamed;

import animation.player.AnimationData;

import javax.microedition.lcdui.Graphics;

// A sprite that plays one animation of its AnimationData at a position; it turns active
// when it is started and inactive once an animation that does not loop has shown its last step
final class Bubble {

    boolean active;
    private final AnimationData data;
    private int animation;
    private int step;
    private int x;
    private int y;

    Bubble(AnimationData data) {
        this.data = data;
    }

    // shows the given step of the current animation and goes on from there
    final void setFrame(int step) {
        this.step = step;
        active = true;
    }

    // plays the given animation from its first step
    final void setAnimation(int animation) {
        this.animation = animation;
        setFrame(0);
    }

    final void start(int animation) {
        setAnimation(animation);
    }

    final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    final int getX() {
        return x;
    }

    final int getY() {
        return y;
    }

    final void update() {
        if (active && ++step == data.getLength(animation)) {
            if (data.loop) {
                step = 0;
            } else {
                active = false;
            }
        }
    }

    final void paint(Graphics g) {
        if (active) {
            data.draw(g, animation, step, x, y);
        }
    }
}
