package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The trial of kind 3: a launch limit, counted in the record store "TrialDemo"
public class TrialLaunchTest {

    @Test
    public void aLaunchLimitEndsAtTheStartOnceItsLaunchesAreUsed() throws Exception {
        Phone phone = Phone.start("DemoVersion: 3.9.9.0.9");
        assertEquals((byte) 0, phone.get(TrialTest.demo(phone), "maxCount"));
        TrialTest.expiredPageShowsTheTextAndOkEnds(phone);
        // This start has used one launch, and a new TrialStore on "TrialDemo" reads that count
        // back.
        assertEquals((byte) 1, phone.call(phone.create("TrialStore", "TrialDemo"), "getTries"));
    }
}
