/*
 * Stand-in for the in-game advertising SDK (its JAD keys start with IA-X-), which is not
 * to be had here. It shows no ads: every call answers 0, "no ad, carry on", and the
 * statistics the game reports to it are dropped.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ScoreStore {

    public static final ScoreStore store = new ScoreStore();

    private static MIDlet midlet;

    public static byte startSession(MIDlet m) {
        midlet = m;
        return 0;
    }

    public static byte levelOver(int progress, int score, int level) {
        return 0;
    }

    public static Displayable getCurrentScreen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public void addScore(int game, int score, int level) {
    }

    public void save() {
    }
}
