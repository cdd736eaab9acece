/*
 * Checks Logic's time rules and HighlightDataHandler's minute conversion by calling them directly,
 * with no screen involved. The setters change the Logic instance returned by GetLogic. That state
 * carries from one test to the next, so each test ends by resetting it through AppDriver. The
 * static overlap methods take an array of zones, a reference DateTime and an hour range, and
 * return plain pairs that are compared whole.
 */
package com.beldevio.timecheck;

import static org.junit.Assert.assertEquals;

import androidx.core.util.Pair;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.Highlight.HighlightDataHandler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The time rules under the main screen's controls and the overlap finder.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");
    private static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");
    /**
     * Midnight UTC on a Monday in January. In winter Berlin is UTC+1 and Tokyo is UTC+9, and every
     * expected hour below rests on those offsets.
     */
    private static final DateTime MONDAY = new DateTime(2024, 1, 15, 0, 0, DateTimeZone.UTC);

    @After
    public void resetLogic() {
        AppDriver.resetLogic();
    }

    @Test
    public void zonedTimeTakesThePickedDateTheOffsetAndTheMinuteStep() {
        final Logic logic = Logic.GetLogic();
        logic.setDate(2024, Calendar.FEBRUARY, 20);
        logic.setMinuteMode(true);
        // Step 3 stands for 3 × 5 = 15 minutes, which the minute-of-hour assertion below expects.
        logic.setMinutesX5(3);
        final DateTime local = logic.getZonedTime(DateTimeZone.getDefault());
        assertEquals(2024, local.getYear());
        assertEquals(2, local.getMonthOfYear());
        assertEquals(20, local.getDayOfMonth());
        assertEquals(15, local.getMinuteOfHour());

        final DateTime kolkata = logic.getZonedTime(DateTimeZone.forID("Asia/Kolkata"));
        // The same instant is read in another zone, so only the zone changes, not the millis.
        assertEquals(local.getMillis(), kolkata.getMillis());
        assertEquals(DateTimeZone.forID("Asia/Kolkata"), kolkata.getZone());

        logic.setOffSet(5);
        // An offset of 5 moves the instant by 5 × 3600 × 1000 = 18,000,000 ms.
        assertEquals(5 * 3600 * 1000L, logic.getZonedTime(DateTimeZone.UTC).getMillis() - local.getMillis());
    }

    @Test
    public void intersectionIsTheFirstRunOfHoursInRangeOnEveryClock() {
        // Berlin's 9..17 is UTC 8..16, so both clocks are in range from 9:00 to 16:00 UTC, which
        // is 7 hours.
        assertEquals(new Pair<>(9, 16), Logic.getIntersectionRange(new TimeZone[]{UTC, BERLIN}, MONDAY, 9, 17));
        // Tokyo's 9..17 is UTC 0..8, which shares no hour with UTC 9..17.
        assertEquals(new Pair<>(-1, -1), Logic.getIntersectionRange(new TimeZone[]{UTC, TOKYO}, MONDAY, 9, 17));
        // A window across midnight: Berlin's 23:00 to 06:00 lie in 22..6 too.
        assertEquals(new Pair<>(22, 5), Logic.getIntersectionRange(new TimeZone[]{UTC, BERLIN}, MONDAY, 22, 6));
        // A single clock has nothing to overlap with and gives the same (-1, -1) as no overlap.
        assertEquals(new Pair<>(-1, -1), Logic.getIntersectionRange(new TimeZone[]{UTC}, MONDAY, 9, 17));
        // Hours are reported on the reference date's clock.
        assertEquals(new Pair<>(10, 17), Logic.getIntersectionRange(new TimeZone[]{UTC, BERLIN}, MONDAY.withZone(DateTimeZone.forID("Europe/Berlin")), 9, 17));
    }

    @Test
    public void intersectionIsLabelledOnEachClock() {
        // Each clock gets from and to labels in hh:mm a with a weekday. Tokyo's 9 → 18:00 and 16 →
        // 01:00 show that the day name follows the clock across midnight.
        final List<Pair<String, String>> labels = Logic.translateInterSection(new TimeZone[]{UTC, BERLIN, TOKYO}, MONDAY, new Pair<>(9, 16));
        assertEquals(new Pair<>("09:00 AM Mon", "04:00 PM Mon"), labels.get(0));
        assertEquals(new Pair<>("10:00 AM Mon", "05:00 PM Mon"), labels.get(1));
        assertEquals(new Pair<>("06:00 PM Mon", "01:00 AM Tue"), labels.get(2));
    }

    /**
     * Builds one expected segment: whether it lies inside the range, then its start and end hours.
     */
    private static Pair<Boolean, Pair<Integer, Integer>> segment(boolean in, int from, int to) {
        return new Pair<>(in, new Pair<>(from, to));
    }

    @Test
    public void rangeIsSplitIntoSegmentsFromTheOffsetHour() {
        // The range is moved back by the offset hour. With offset 2, 9..17 becomes 7..15, and the
        // segments together cover 0..24.
        assertEquals(List.of(segment(false, 0, 7), segment(true, 7, 15), segment(false, 15, 24)), Logic.generateRange(9, 17, 2));
        assertEquals(List.of(segment(true, 0, 6), segment(false, 6, 22), segment(true, 22, 24)), Logic.generateRange(22, 6, 0));
        // 1 - 3 = -2 wraps to 22 and 5 - 3 = 2, so the range crosses midnight and splits into two
        // in-range ends.
        assertEquals(List.of(segment(true, 0, 2), segment(false, 2, 22), segment(true, 22, 24)), Logic.generateRange(1, 5, 3));
        // A range that starts at 0 gives no empty leading segment.
        assertEquals(List.of(segment(true, 0, 8), segment(false, 8, 24)), Logic.generateRange(0, 8, 0));
    }

    @Test
    public void storedMinutesConvertToHourAndMinute() {
        // 605 minutes is 10 h 5 min. This uses android.util.Pair, not the androidx Pair used
        // above.
        assertEquals(new android.util.Pair<>(10, 5), HighlightDataHandler.doConvert(605));
        assertEquals(605, HighlightDataHandler.doConvert(10, 5));
    }
}
