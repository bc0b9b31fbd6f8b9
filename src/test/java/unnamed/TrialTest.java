/*
 * Starts the game, drives it until the trial's end and checks the expired page. The shared check
 * waits for state 3, compares the page's lines with TEXT and ends the MIDlet with the left soft
 * key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

// Each kind of trial that DemoVersion sets up reaches its end, shows DemoText and ends
// the game; here the shipped level-limited demo, the other kinds in classes of their own
public class TrialTest {

    /**
     * The '^' splits the text into lines: the page's lines must join to the text without it, and
     * the last must begin with the word after it.
     */
    private static final String TEXT = "Your free levels of Tetrisea are over. ^Please buy the full game to play on.";

    static Object demo(Phone phone) throws Exception {
        // Read from whichever MIDlet object the phone is running, so each trial test shares one
        // way in.
        return phone.get(phone.midlet, "demo");
    }

    static void expiredPageShowsTheTextAndOkEnds(Phone phone) throws Exception {
        phone.waitFor("the expired page", () -> phone.get("SnowCanvas", "state").equals(3));
        // Two frames pass before the lines are read, so the page has drawn at least once.
        phone.frames(2);
        Vector<?> lines = (Vector<?>) phone.call(demo(phone), "getLines");
        assertEquals(TEXT.replace("^", ""), String.join("", lines.toArray(new String[0])));
        assertTrue(lines.size() > 1 && lines.lastElement().toString().startsWith("Please"));
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the MIDlet to end", phone::ended);
    }

    @Test
    public void theShippedDemoEndsAfterItsThreeLevels() throws Exception {
        // Started without JAD overrides, so this is the level-limited demo with a limit of 3.
        Phone phone = Phone.start();
        assertEquals((byte) 1, phone.get("MainMidlet", "demoType"));
        assertEquals((byte) 3, phone.call(demo(phone), "getLimit"));
        phone.startGame();
        phone.waitFor("a piece", () -> PlayTest.piece(phone) != null);
        // The score is set to (level - 1) * 16000, so level 2 comes at 16000 and level 4 at 48000.
        for (int level = 2; level <= 4; level++) {
            // The lambda below needs an effectively final copy of the loop counter.
            int next = level;
            phone.set("GameScreen", "score", (level - 1) * 16000);
            phone.waitFor("level " + level, () -> phone.get(phone.get("SnowCanvas", "stage"), "level").equals(next));
            // Levels 2 and 3 are within the limit of 3, so play goes on in state 1; level 4 goes
            // past it to the expired page.
            if (level < 4) {
                phone.frames(2);
                assertEquals(1, phone.get("SnowCanvas", "state"));
            }
        }
        expiredPageShowsTheTextAndOkEnds(phone);
    }
}
