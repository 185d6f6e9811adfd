/*
 * Checks how AppHelper's elapsedTime turns two timestamps, written as time then date, into a text
 * duration. It also checks that an empty, reversed or unreadable span prints "0".
 */
package com.teltavo.videospeedometer;

import static org.junit.Assert.assertEquals;

import com.teltavo.videospeedometer.media.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private static String elapsed(String start, String end) {
        return AppHelper.companion.elapsedTime(start, end);
    }

    @Test
    public void elapsedTimeStartsAtTheLargestUnit() {
        // A gap of one day, hour, minute and second prints every unit. Smaller gaps begin at the
        // largest nonzero unit but keep later zeros, as "2m 0s" shows.
        assertEquals("1d 1h 1m 1s", elapsed("10:00:00 2026-05-01", "11:01:01 2026-05-02"));
        assertEquals("1h 2m 5s", elapsed("10:00:00 2026-05-01", "11:02:05 2026-05-01"));
        assertEquals("2m 0s", elapsed("10:00:00 2026-05-01", "10:02:00 2026-05-01"));
        assertEquals("7s", elapsed("10:00:00 2026-05-01", "10:00:07 2026-05-01"));
    }

    @Test
    public void elapsedTimeIsZeroWhenNotPositiveOrUnparsable() {
        assertEquals("0", elapsed("10:00:00 2026-05-01", "10:00:00 2026-05-01"));
        assertEquals("0", elapsed("10:00:05 2026-05-01", "10:00:00 2026-05-01"));
        assertEquals("0", elapsed("yesterday", "10:00:00 2026-05-01"));
    }
}
