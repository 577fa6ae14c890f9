/*
 * Worked cases: 3725000 ms is 1 h 2 min 5 s; 30000 of 120000 is 25 percent; and half of 125500 ms
 * gives 62000, a whole second, not 62750.
 */
package com.renvolor.valentineringtones;

import static org.junit.Assert.assertEquals;

import com.renvolor.valentineringtones.helper.TimeFormatter;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatsDurationsAndConvertsPercentages() {
        TimeFormatter timeFormatter = new TimeFormatter();
        assertEquals("1:02:05", timeFormatter.formatDuration(3725000));
        assertEquals("1:05", timeFormatter.formatDuration(65000));
        assertEquals(25, timeFormatter.getPercentage(30000, 120000));
        assertEquals(62000, timeFormatter.percentToMillis(50, 125500));
    }
}
