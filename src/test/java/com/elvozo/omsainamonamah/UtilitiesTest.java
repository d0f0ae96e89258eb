/*
 * Checks Utilities' plain arithmetic without Android: seconds are cut off, not rounded, minutes
 * never wrap into hours, and percentages round down.
 */
package com.elvozo.omsainamonamah;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities utils = new Utilities();

    @Test
    public void timerShowsMinutesAndTwoDigitSeconds() {
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("4:26", utils.milliSecondsToTimer(266000));
        assertEquals("10:00", utils.milliSecondsToTimer(600000));
    }

    @Test
    public void percentageIsWholeAndZeroForNoTotal() {
        // 65000 × 100 / 266000 is about 24.4, which truncates to 24.
        assertEquals(24, utils.getProgressPercentage(65000, 266000));
        assertEquals(100, utils.getProgressPercentage(266000, 266000));
        assertEquals(0, utils.getProgressPercentage(5000, 0));
    }
}
