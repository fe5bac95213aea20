/*
 * Tests DateUtil's formatting and parsing with the JVM default zone pinned to GMT+8. The Before
 * method saves the previous default and the After method restores it, so other tests keep their
 * zone.
 */
package wxsh.storeshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Server times to text and back, in the zone the app fixes (GMT+8). */
public class DateUtilTest {

    private TimeZone zone;

    @Before
    public void appZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void secondsAndMillisShowTheSameTime() {
        // 1551758400 seconds is 2019-03-05 04:00 UTC, which is 12:00 in GMT+8; the same moment in
        // milliseconds must format the same.
        assertEquals("2019-03-05 12:00", DateUtil.format(1551758400L, "yyyy-MM-dd HH:mm"));
        assertEquals("2019-03-05 12:00", DateUtil.format(1551758400000L, "yyyy-MM-dd HH:mm"));
        // normalizeDate takes epoch seconds or a slash date and gives the pattern's text; text it
        // cannot read comes back unchanged.
        assertEquals("2019-03-05", DateUtil.normalizeDate("1551758400", "yyyy-MM-dd"));
        assertEquals("2019-03-05", DateUtil.normalizeDate("2019/03/05", "yyyy-MM-dd"));
        assertEquals("unknown", DateUtil.normalizeDate("unknown", "yyyy-MM-dd"));
    }

    @Test
    public void aDayRunsFromItsFirstToItsLastSecond() {
        // 1551715200 is 2019-03-05 00:00 in GMT+8, and the day's end is 86399 seconds later, its
        // last second.
        assertEquals(1551715200L, DateUtil.parseToTimestamp("2019-03-05", "yyyy-MM-dd"));
        assertEquals(1551715200L + 86399, DateUtil.parseToEndOfDayTimestamp("2019-03-05", "yyyy-MM-dd"));
        // An impossible date such as February 30 gives 0 rather than rolling over into March.
        assertEquals(0, DateUtil.parseToEndOfDayTimestamp("2019-02-30", "yyyy-MM-dd"));
    }

    @Test
    public void openingHoursMustNotEndBeforeTheyStart() {
        assertTrue(DateUtil.isAfter("22:00", "08:00"));
        assertFalse(DateUtil.isAfter("08:00", "22:00"));
        // An empty end time makes isAfter false instead of throwing.
        assertFalse(DateUtil.isAfter("08:00", ""));
    }
}
