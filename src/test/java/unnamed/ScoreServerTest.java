/*
 * Starts one phone for the class and, before each test, a ScoreServer on a free local port; the
 * proxy system properties send every HTTP request of this JVM there, the MIDlet's and the test's
 * own. The tests seed scores through ask, drive the TOP SCORE and HALL OF FAME pages by key, and
 * read the parsed table back from MainCanvas fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.ScoreServer;

// TOP SCORE submits the last score and HALL OF FAME fetches the best ten, from
// the score server stand-in on this machine, reached as the play command reaches it: by proxy
public class ScoreServerTest {

    private static Phone phone;
    private HttpServer server;

    @BeforeClass
    public static void startTheGame() throws Exception {
        phone = Phone.start();
        phone.waitFor("the main menu", () -> phone.page() == 2 && phone.fadeDone());
    }

    @Before
    public void startTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = ScoreServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopTheServer() {
        server.stop(0);
    }

    private String ask(String path) throws Exception {
        // With the proxy properties set, this request is sent to the local server.
        try (InputStream in = new URL("http://www.highscores.example/hof/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private void fetchTheHallOfFame() throws Exception {
        MenuTest.open(phone, 5);
        // Option 5 opens the hall of fame page, where SOFT_LEFT starts the fetch.
        phone.press(Phone.SOFT_LEFT);
    }

    private String[] column(String field, int count) throws Exception {
        return Arrays.copyOf((String[]) phone.get("MainCanvas", field), count);
    }

    @Test
    public void aScoreSubmittedFromTopScoreComesBackInTheHallOfFameInOrder() throws Exception {
        // Two scores are in place before the player's, one above and one below 4200, so the
        // table's order can be checked.
        ask("submitscore.asp?game=Tetrisea&name=NOVA&score=9000&series=240");
        ask("submitscore.asp?game=Tetrisea&name=REEF&score=100&series=240");
        // The player's name and score are set directly instead of being played for.
        phone.set("MainCanvas", "g_sPlayerName", "ACE");
        phone.set("MainCanvas", "g_iPlayerScore", 4200);
        MenuTest.open(phone, 4);
        phone.press(Phone.SOFT_LEFT);
        assertEquals(12, phone.page());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(2, phone.page());
        // The submission finishes in the background, so the test polls the server's list until
        // ACE's entry appears.
        phone.waitFor("the submitted score", () -> ask("showscore.asp?game=Tetrisea&series=240&top=10").contains("ACE~~4200"));

        fetchTheHallOfFame();
        phone.waitFor("the hall of fame", () -> (Boolean) phone.get("MainCanvas", "g_bHallOfFameDataObtained"));
        // Three scores fill the first three places in falling order; the fourth place reads empty
        // and --.
        assertArrayEquals(new String[] {"NOVA", "ACE", "REEF", "empty"}, column("g_sTopten_NameString", 4));
        assertArrayEquals(new String[] {"9000", "4200", "100", "--"}, column("g_sTopten_ScoreStrings", 4));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(2, phone.page());
        assertTrue(phone.output(), phone.threwNothing());
    }

    @Test
    public void withTheServerDownTheHallOfFameShowsItsTextAgain() throws Exception {
        server.stop(0);
        fetchTheHallOfFame();
        // The flag is still true right after the keys and turns false once the request fails.
        assertEquals(true, phone.get("MainCanvas", "g_bInternetConnection"));
        phone.waitFor("the failed fetch", () -> !(Boolean) phone.get("MainCanvas", "g_bInternetConnection"));
        assertEquals(false, phone.get("MainCanvas", "g_bGetThreadRunning"));
        assertEquals(false, phone.get("MainCanvas", "g_bHallOfFameDataObtained"));
        // The page stays 7, the hall of fame, and SOFT_RIGHT leaves it for the next test.
        assertEquals(7, phone.page());
        phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void parseScoresReadsAnEmptyAndAFullList() throws Exception {
        // A table of only the null pair gives places that read empty and --.
        phone.call("MainCanvas", "parseScores", "null~~null");
        assertEquals("empty", column("g_sTopten_NameString", 10)[9]);
        assertEquals("--", column("g_sTopten_ScoreStrings", 10)[0]);
        StringBuilder full = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten entries P0 to P9 with scores 100 down to 91, each followed by the separator;
            // place 9 is therefore P9 with 91.
            full.append("P").append(i).append("~~").append(100 - i).append("~~");
        }
        phone.call("MainCanvas", "parseScores", full.toString());
        assertEquals("P9", column("g_sTopten_NameString", 10)[9]);
        assertEquals("91", column("g_sTopten_ScoreStrings", 10)[9]);
        assertEquals(true, phone.get("MainCanvas", "g_bHallOfFameDataObtained"));
        // Reset so the hall of fame test waits for its own fetch rather than passing on this
        // parse's flag.
        phone.set("MainCanvas", "g_bHallOfFameDataObtained", false);
    }
}
