package igc.me.com.igc.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The date rule every list taker uses to show or hide a shop, restaurant or promotion. */
public class IGCUtilityTest {

    @Test
    public void checkDataExpireUsesTheShowDatesThenTheDataDates() {
        // show dates win over data dates
        assertTrue(IGCUtility.checkDataExpire("2000-01-01-00:00", "2099-12-31-23:59", "2098-01-01-00:00", "2098-01-02-00:00"));
        // blank show dates fall back to the data dates
        assertFalse(IGCUtility.checkDataExpire("", null, "2000-01-01-00:00", "2001-01-01-00:00"));
        // no start at all hides, no end at all shows
        assertFalse(IGCUtility.checkDataExpire(null, "2099-01-01-00:00", null, null));
        assertTrue(IGCUtility.checkDataExpire("2000-01-01-00:00", null, null, ""));
        // not started yet, and an unreadable start
        assertFalse(IGCUtility.checkDataExpire("2098-01-01-00:00", "2099-01-01-00:00", null, null));
        assertFalse(IGCUtility.checkDataExpire("tomorrow", "2099-01-01-00:00", null, null));
        // a started one whose end is unreadable shows, as one without an end does
        assertTrue(IGCUtility.checkDataExpire("2000-01-01-00:00", "soon", null, null));
    }
}
