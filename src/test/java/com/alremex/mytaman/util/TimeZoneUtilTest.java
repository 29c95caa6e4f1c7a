/*
 * Checks that parseLocalTimeFromUTCString reads both the ISO form with milliseconds and Z and the
 * space-separated "UTC" form as UTC instants. Text in neither form returns null.
 */
package com.alremex.mytaman.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The server sends dates in two forms; both are UTC. */
public class TimeZoneUtilTest {
    @Test
    public void parsesBothServerDateFormsAsUtc() {
        long expected = 1583065845123L; // 2020-03-01T12:30:45.123Z
        assertEquals(expected, TimeZoneUtil.parseLocalTimeFromUTCString("2020-03-01T12:30:45.123Z").getTime());
        // The second form carries no milliseconds, so it lands 123 ms before the first.
        assertEquals(expected - 123, TimeZoneUtil.parseLocalTimeFromUTCString("2020-03-01 12:30:45 UTC").getTime());
        assertNull(TimeZoneUtil.parseLocalTimeFromUTCString("1 March 2020"));
    }
}
