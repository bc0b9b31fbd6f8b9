/*
 * Stand-in for com.nokia.mid.ui.DirectUtils, the phone vendor's UI API, which no package
 * registry serves. The game asks for a frame's direct graphics and goes on drawing through
 * MIDP's Graphics, so the stand-in hands that same Graphics back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    public static Graphics getDirectGraphics(Graphics g) {
        return g;
    }
}
