/*
 * Checks JCal's parsing, formatting, date arithmetic and zone conversions. Every test runs with
 * the JVM default zone pinned to UTC, so the expected wall-clock strings do not depend on the
 * machine running them. The zone is saved before each test and put back afterwards, which also
 * undoes the switch to Chicago in the second test.
 */
package ch.x911.android.pgp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JCalTest {

    private TimeZone saved;

    @Before
    public void inUtc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timestampsAreReadAndFormatted() {
        JCal c = new JCal();
        assertTrue(c.setTime("2026-03-05 07:08:09"));
        assertEquals("2026-03-05 07:08:09", c.getTimeStamp());
        assertEquals("2026-03-05 07:08", c.getDateTime());
        assertEquals("2026-03-05T07:08:09Z", c.getTimeStampAWS());
        assertEquals("March", c.getMonth());
        assertEquals("Thursday", c.getDay());
        // Traced: 2026-03-05 plus 10 months is 2027-01-05, plus one day is 2027-01-06, minus one
        // year is 2026-01-06.
        c.addMonth(10);
        c.addDay(1);
        c.addYear(-1);
        assertEquals("2026-01-06", c.getDate());
        // Fractional seconds are rounded to the nearest second, so 09.6 shows as 10.
        assertTrue(c.setTime("2026-03-05 07:08:09.6"));
        assertEquals("07:08:10", c.getTime());
        assertTrue(c.setTime("2026-03-05"));
        assertEquals("00:00:00", c.getTime());
        // A year alone is refused, and the calendar is left at epoch 0 rather than at the previous
        // time.
        assertFalse(c.setTime("2026"));
        assertEquals(0, c.getTimeInMillis());
        // 86400 seconds is exactly one day after the epoch.
        c.setTimeInSecs(86400);
        assertEquals("1970-01-02", c.getDate());
    }

    @Test
    public void zonesShiftTheTimeWithTheirDaylightSaving() {
        JCal c = new JCal();
        // Zurich is UTC+2 under summer time in July and UTC+1 in January, so 12:00 local becomes
        // 10:00 and 11:00 UTC.
        assertEquals("2026-07-01 10:00:00", c.setTimeInUTC("Europe/Zurich", "2026-07-01 12:00:00"));
        assertEquals("2026-01-15 11:00:00", c.setTimeInUTC("Europe/Zurich", "2026-01-15 12:00:00"));
        // The opposite direction: 12:00 UTC is 07:00 in New York in January, at UTC-5.
        assertEquals("2026-01-15 07:00:00", c.setTimeInTZ("America/New_York", "2026-01-15 12:00:00"));
        assertEquals("", c.setTimeInTZ(" ", "2026-01-15 12:00:00"));
        assertEquals("", c.setTimeInUTC("Europe/Zurich", "2026-01"));
        assertEquals("", c.setTimeInTZ("Europe/Zurich", "15.01.2026"));
        // Epoch 0 read as UTC and shown as Zurich wall-clock time is one hour later, returned as
        // 3600000 ms.
        assertEquals(3600000L, c.setTimeInTZ("Europe/Zurich", 0L));
        // 05:30 in Kolkata, at UTC+5:30, is midnight UTC; the month argument 1 gives January.
        c.setTimeInUTC("Asia/Kolkata", 2026, 1, 1, 5, 30, 0);
        assertEquals("2026-01-01 00:00:00", c.getTimeStamp());

        // Only a JCal made after this change takes Chicago as its zone; the offsets are in hours,
        // -6 in January with no daylight saving.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        JCal chicago = new JCal();
        chicago.setTime("2026-01-15 12:00:00");
        assertEquals(-6, chicago.getZoneOffset());
        assertEquals(0, chicago.getDSTOffset());
        assertEquals("Central", chicago.getUSTimeZone());
    }
}
