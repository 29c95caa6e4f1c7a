/*
 * Checks that Version.compareTo compares dot-separated parts as numbers, not as text, and treats
 * missing trailing parts as zero.
 */
package com.alremex.mytaman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update check compares the server's android_major_version with the app's "1.0.2". */
public class VersionTest {
    @Test
    public void comparesPartsAsNumbersWithMissingPartsAsZero() {
        // Compared as text, "10" sorts before "2"; compared as numbers, 10 > 2, so 1.0.10 is the
        // newer version.
        assertTrue(new Version("1.0.10").compareTo(new Version("1.0.2")) > 0);
        assertTrue(new Version("1.0.2").compareTo(new Version("1.1")) < 0);
        // "1.0" is padded to 1.0.0, so the two compare equal.
        assertEquals(0, new Version("1.0").compareTo(new Version("1.0.0")));
        assertTrue(new Version("2").compareTo(new Version("1.9.9")) > 0);
    }
}
