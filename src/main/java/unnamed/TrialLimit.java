/*
 * Holds one trial restriction and decides whether it has run out. The constructor that runs,
 * chosen by argument types, fixes the kind: launch count, minutes since start, or stored trial
 * count. checkExpired tests only the fields of that kind, and setMessage wraps the text shown to
 * the player into lines.
 */
package unnamed;

import java.util.Vector;

public final class TrialLimit {

    public final static byte LAUNCH_LIMIT = 0;
    public final static byte TRIALS_LIMIT = 2;
    public final static byte TIME_LIMIT = 1;
    private byte limit;
    private byte current;
    private byte type;
    private boolean expired = true;
    private int startMinute;
    private int durationMinutes;
    private int nowMinute;
    private byte count;
    private byte maxCount;
    private String message = "This is a demo version. ^Please purchase the full game.";
    private Vector lines = new Vector();

    /**
     * The type recorded comes from the constructor chosen, not from the type argument.
     */
    public TrialLimit(byte max, boolean active,byte type) {
        limit = max;
        this.type = LAUNCH_LIMIT;
    }

    public TrialLimit(int curMin, int durationMin,byte type) {
        startMinute = curMin;
        this.type = TIME_LIMIT;
        durationMinutes = durationMin;
    }

    public TrialLimit(byte cnt, byte maxCnt,byte type) {
        count = cnt;
        maxCount = maxCnt;
        this.type = TRIALS_LIMIT;
    }

    public final void setMessage(final String msg) {
        message = msg;
        // Replaces lines with the wrapped message; before any call, lines is empty while message
        // holds the default text.
        lines = MainCanvas.wrapText(message, 200);
    }

    public final Vector getLines() {
        return lines;
    }

    public final byte getLimit() {
        return limit;
    }

    public final void setCurrent(byte cur) {
        current = cur;
    }
    
    public final boolean checkExpired() {
        switch (type) {
            case LAUNCH_LIMIT:
                // current starts at 0 and changes only through setCurrent; with limit 5, current 5
                // is still allowed and 6 is expired.
                if (current > limit) {
                    expired = true;
                    break;
                }
                expired = false;
                break;
            case TIME_LIMIT:
                nowMinute = (int) (System.currentTimeMillis() / 60000);
                // With start minute 1000 and duration 30, the trial expires once the current
                // minute reaches 1030.
                if ((nowMinute - startMinute) >= durationMinutes) {
                    expired = true;
                    break;
                }
                expired = false;
                break;
            case TRIALS_LIMIT:
                // With count 3 and a maximum of 3 the trial is already expired, so reaching the
                // maximum counts as used up.
                if (count >= maxCount) {
                    expired = true;
                    break;
                }
                expired = false;
                break;
        }
        return expired;
    }
}
