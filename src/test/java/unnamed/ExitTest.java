/*
 * Runs the exit confirmation with a player's keys, muting sound first so the saved setting differs
 * from the default; a HighScores record loaded after the MIDlet ends shows what was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// EXIT asks first; YES saves the settings and ends the MIDlet
public class ExitTest {

    @Test
    public void exitNoStaysAndYesSavesTheSoundSettingAndEnds() throws Exception {
        Phone phone = Phone.start();
        phone.waitFor("the main menu", () -> phone.page() == 2 && phone.fadeDone());
        MenuTest.open(phone, 3);
        // In sound settings DOWN and FIRE mute, then UP and SOFT_RIGHT go back to the menu.
        phone.press(Phone.DOWN, Phone.FIRE, Phone.UP, Phone.SOFT_RIGHT);

        MenuTest.open(phone, 7);
        assertEquals(9, phone.page());
        // SOFT_RIGHT answers no and stays in the menu; SOFT_LEFT answers yes.
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(2, phone.page());
        MenuTest.open(phone, 7);
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the MIDlet to end", phone::ended);

        Object saved = phone.create("HighScores", "Tetrisea");
        phone.call(saved, "load");
        assertEquals(false, phone.get(saved, "enabled"));
        assertTrue(phone.output(), phone.threwNothing());
    }
}
