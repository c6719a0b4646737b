/*
 * Tests of Util's daily limits on lucky spins and watched videos. Each runs ten rounds of
 * checking, adding one and recording the day, after which the same day is refused and the next one
 * is allowed again.
 */
package com.FenriTo.watchearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The two days sit on either side of a year boundary, so the second being allowed shows the
     * check treats it as a new day.
     */
    private final Calendar lastDayOfYear = new GregorianCalendar(2026, Calendar.DECEMBER, 31);
    private final Calendar nextDay = new GregorianCalendar(2027, Calendar.JANUARY, 1);

    @Test
    public void luckySpinsAllowTenADay() {
        for (int i = 0; i < 10; i++) {
            assertTrue(Util.isSpinWheelAvailable(lastDayOfYear));
            Util.addOneLuckySpin();
            Util.setLastSpinDate(lastDayOfYear);
        }
        assertFalse(Util.isSpinWheelAvailable(lastDayOfYear));
        assertTrue(Util.isSpinWheelAvailable(nextDay));
        // After the next-day check, the total count reads zero despite the ten adds.
        assertEquals(0, Util.getTotalSpinCount());
    }

    @Test
    public void watchVideosAllowTenADay() {
        for (int i = 0; i < 10; i++) {
            assertTrue(Util.isWatchVideoAvailable(lastDayOfYear));
            Util.addOneWatchVideo();
            Util.setLastWatchVideoDate(lastDayOfYear);
        }
        assertFalse(Util.isWatchVideoAvailable(lastDayOfYear));
        assertTrue(Util.isWatchVideoAvailable(nextDay));
        assertEquals(0, Util.getTotalWatchVideoCount());
    }
}
