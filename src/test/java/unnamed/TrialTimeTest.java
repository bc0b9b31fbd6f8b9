package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The trial of kind 2: a time limit, started with its minutes already spent
public class TrialTimeTest {

    @Test
    public void aTimeLimitEndsInTheGameOnceItsMinutesAreSpent() throws Exception {
        Phone phone = Phone.start("DemoVersion: 2.9.0.9.9");
        // The trial is checked to start with no minutes left, so starting the game must lead
        // straight to the expired page.
        assertEquals(0, phone.get(TrialTest.demo(phone), "durationMinutes"));
        phone.startGame();
        TrialTest.expiredPageShowsTheTextAndOkEnds(phone);
    }
}
