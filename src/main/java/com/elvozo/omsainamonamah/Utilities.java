package com.elvozo.omsainamonamah;

/**
 * Time and progress helpers for the chant player's timer and seek bar.
 */
public class Utilities {

    /**
     * Formats milliseconds as minutes and two-digit seconds, e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The whole-number percentage of currentDuration in totalDuration, 0 when the total is 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration == 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }
}
