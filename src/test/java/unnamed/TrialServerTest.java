/*
 * Runs the game against a ScoreServer on this machine whose /trial path always answers
 * Byte.MAX_VALUE, and checks that the kind 4 trial then ends the game through the shared
 * expired-page check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.ScoreServer;

// The trial of kind 4: the trial server at DemoURL, the stand-in on this machine, which refuses
public class TrialServerTest {

    @Test
    public void theTrialServerRefusesAndTheGameEnds() throws Exception {
        // Port 0 takes any free port, so the DemoURL is built from the port the server actually
        // bound.
        HttpServer server = ScoreServer.start(0);
        try {
            Phone phone = Phone.start("DemoVersion: 4.9.9.9.5", "DemoURL: http://localhost:" + server.getAddress().getPort() + "/trial");
            assertEquals(5, phone.get("MainMidlet", "demoCount"));
            assertEquals(23, phone.page());
            phone.waitFor("the trial server's answer", () -> (Boolean) phone.get("MainCanvas", "m_leadNet"));
            phone.press(Phone.KEY_5);
            TrialTest.expiredPageShowsTheTextAndOkEnds(phone);
        } finally {
            // Stopped in finally so the listener goes away even when an assertion fails.
            server.stop(0);
        }
    }
}
