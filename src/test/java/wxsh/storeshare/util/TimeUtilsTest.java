/*
 * Tests the day, week and month ranges that TimeUtils gives in epoch seconds, with the default
 * zone pinned to GMT+8 around each test and restored afterwards. The week and month tests depend
 * on the clock through TimeUtils.now, so they check relations that hold on any day rather than
 * fixed values. DateUtil turns the returned date texts back into seconds for comparison.
 */
package wxsh.storeshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The time ranges the bill and stock lists ask the server for, in the app's zone (GMT+8). */
public class TimeUtilsTest {

    /**
     * Seconds in a day; every range here is in seconds, not milliseconds.
     */
    private static final int DAY = 86400;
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
    public void pickedDayIsCoveredFromFirstToLastSecond() {
        // the pickers give zero-based months: 2 is March
        assertEquals(1551715200, TimeUtils.getDayStartTime(2019, 2, 5));
        // A day ends at its start plus DAY minus one, its last second, so consecutive days never
        // overlap.
        assertEquals(1551715200 + DAY - 1, TimeUtils.getDayEndTime(2019, 2, 5));
        // 9:30 adds 9*3600 + 30*60 = 34200 seconds to the day's start.
        assertEquals(1551715200 + 9 * 3600 + 30 * 60, TimeUtils.getDateTime(2019, 2, 5, 9, 30));
    }

    @Test
    public void weekRunsMondayToSundayAroundToday() throws Exception {
        long start = DateUtil.parseToTimestamp(TimeUtils.getWeekStartDate(0), "yyyy-MM-dd");
        // Taking the end date's last second makes a full week span 7 * DAY - 1 seconds from its
        // first second.
        long end = DateUtil.parseToEndOfDayTimestamp(TimeUtils.getWeekEndDate(0), "yyyy-MM-dd");
        Calendar monday = Calendar.getInstance();
        // The start date is parsed again in the pinned zone so that its weekday can be checked as
        // Monday.
        monday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(TimeUtils.getWeekStartDate(0)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(7 * DAY - 1, end - start);
        assertTrue(start <= TimeUtils.now() && TimeUtils.now() <= end);
        // Offset -1 gives the previous week, exactly seven days earlier.
        assertEquals(start - 7 * DAY, DateUtil.parseToTimestamp(TimeUtils.getWeekStartDate(-1), "yyyy-MM-dd"));
    }

    @Test
    public void monthsFollowEachOtherWithoutGap() {
        int start = TimeUtils.getMonthStartTime(0);
        // The month must start on the 1st at midnight.
        assertEquals("01 00:00:00", DateUtil.format(start, "dd HH:mm:ss"));
        // The previous month ends one second before this month starts, so months meet without a
        // gap or an overlap.
        assertEquals(start - 1, TimeUtils.getMonthEndTime(-1));
        assertTrue(start <= TimeUtils.now() && TimeUtils.now() <= TimeUtils.getMonthEndTime(0));
    }
}
