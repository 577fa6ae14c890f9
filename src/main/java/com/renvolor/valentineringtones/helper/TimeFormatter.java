/*
 * Converts playback times between milliseconds, display strings and whole percentages, with no
 * state shared between its methods.
 */
package com.renvolor.valentineringtones.helper;

public class TimeFormatter {

    /**
     * Example: 3725000 ms gives "1:02:05" and 65000 ms gives "1:05". Minutes are zero padded
     * only when there are hours.
     */
    public String formatDuration(long durationInMs) {
        int hours = (int) (durationInMs / (1000 * 60 * 60));
        long remainder = durationInMs % (1000 * 60 * 60);
        // The cast binds to remainder before dividing; remainder is under one hour in
        // milliseconds, so it fits in an int.
        int minutes = (int) remainder / (1000 * 60);
        int seconds = (int) (remainder % (1000 * 60) / 1000);

        return ((hours > 0 ? (hours + ":") : "") + (hours > 0 && minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
    }

    public  int getPercentage(long currentDuration, long totalDuration) {
        Double percentage;

        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;

        // Positions are cut to whole seconds first: 59900 of 120000 ms becomes 59 of 120 seconds,
        // so the result is 49.
        percentage = ((((double) currentSeconds) / totalSeconds) * 100);

        return percentage.intValue();
    }

    public int percentToMillis(int percentage, int durationInMillis) {
        int seconds = durationInMillis / 1000;
        // Whole seconds again: 50 percent of 125500 ms uses 125 seconds, giving 62 seconds,
        // returned as 62000.
        int currentSeconds = (int) (((double) percentage / 100) * seconds);

        return currentSeconds * 1000;
    }
}
