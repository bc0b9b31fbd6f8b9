/*
 * Starts one phone for the whole class and records each page it passes through on the way to the
 * main menu. The tests then open options by key presses and check the pages and the MainCanvas and
 * sound fields they change. Each test ends back on the main menu, page 2, so another can open its
 * option from there; open is also used by the other test classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

// The start into the main menu and the pages it opens
public class MenuTest {

    private static Phone phone;
    /**
     * Pages seen during start-up, in the order they appeared.
     */
    private static final List<Integer> pages = new ArrayList<>();

    @BeforeClass
    public static void startTheGame() throws Exception {
        phone = Phone.start();
        phone.waitFor("the main menu", () -> {
            int page = phone.page();
            // Adds a page only when it differs from the last one recorded, so repeated polls on
            // one page make one entry.
            if (pages.isEmpty() || pages.get(pages.size() - 1) != page) {
                pages.add(page);
            }
            return page == 2 && phone.fadeDone();
        });
    }

    static void open(Phone phone, int option) throws Exception {
        // Seven UP presses lift the highlight from as low as option 7, the highest any test opens,
        // to the first option; then option DOWN presses select the wanted one.
        phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        for (int i = 0; i < option; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
    }

    @Test
    public void startShowsTheCompanyAndIntroPagesThenTheMenuWithItsFonts() throws Exception {
        assertEquals(Arrays.asList(0, 1, 2), pages);
        Object[] fonts = (Object[]) phone.get("MainCanvas", "g_oFonts");
        assertTrue(fonts[0] != null && fonts[1] != null && fonts[3] != null);
        assertTrue(phone.output(), phone.threwNothing());
    }

    @Test
    public void instructionsControlsAndAboutScrollAndGoBack() throws Exception {
        int[][] optionAndPage = {{1, 3}, {2, 4}, {6, 8}};
        for (int[] item : optionAndPage) {
            open(phone, item[0]);
            assertEquals(item[1], phone.page());
            // Two frames let the page build its list of lines before the count is read.
            phone.frames(2);
            int lines = ((Vector<?>) phone.get("MainCanvas", "g_vListItems")).size();
            assertTrue("more lines than a page holds", lines > (Integer) phone.get("MainCanvas", "g_iLinesPerPage"));
            phone.press(Phone.DOWN, Phone.DOWN);
            assertEquals(1, phone.get("MainCanvas", "g_iScrollPosition"));
            phone.press(Phone.UP);
            assertEquals(0, phone.get("MainCanvas", "g_iScrollPosition"));
            phone.press(Phone.SOFT_RIGHT);
            assertEquals(2, phone.page());
        }
        assertTrue(phone.output(), phone.threwNothing());
    }

    @Test
    public void soundSettingsTurnTheVolumeAndMute() throws Exception {
        open(phone, 3);
        assertEquals(5, phone.page());
        Object sound = phone.get("MainCanvas", "g_oSoundManager");
        assertEquals(100, phone.get(sound, "volume"));
        phone.press(Phone.LEFT);
        // Each LEFT lowers the volume by 10: after nine more, 90 goes down to 10 and then to 1,
        // where sound reads as disabled, and one RIGHT brings it back to 10 and enables it.
        assertEquals(90, phone.get(sound, "volume"));
        for (int i = 0; i < 9; i++) {
            phone.press(Phone.LEFT);
        }
        assertEquals(1, phone.get(sound, "volume"));
        assertEquals(false, phone.get(sound, "enabled"));
        phone.press(Phone.RIGHT);
        assertEquals(10, phone.get(sound, "volume"));
        assertEquals(true, phone.get(sound, "enabled"));

        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(false, phone.get(sound, "enabled"));
        // Muting also clears the high score manager's enabled flag, the value ExitTest reads back
        // from the saved record.
        assertEquals(false, phone.get(phone.get("MainCanvas", "g_oHighScoreManager"), "enabled"));
        // FIRE turns sound back on before UP and SOFT_RIGHT return to the menu.
        phone.press(Phone.FIRE, Phone.UP, Phone.SOFT_RIGHT);
        assertEquals(true, phone.get(sound, "enabled"));
        assertEquals(2, phone.page());
    }
}
