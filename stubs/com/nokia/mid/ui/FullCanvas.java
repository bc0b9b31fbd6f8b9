/*
 * Stand-in for com.nokia.mid.ui.FullCanvas, the phone vendor's UI API, which no package
 * registry serves: a Canvas that takes the whole screen, as MIDP 2.0's full screen mode does.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
