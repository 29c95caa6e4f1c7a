/*
 * Orders version strings numerically so callers can tell which one is newer.
 */
package com.alremex.mytaman.model;

/**
 * A dotted version number ("1.0.10"), compared part by part as numbers; missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private String version;

    public Version(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(Version that) {
        String[] thisParts = this.version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Parts are parsed as ints, so "1.2" sorts below "1.10" because 2 < 10, and a part
            // that is not a number throws NumberFormatException.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        // This is reached only when every part matches, so "1.0" equals "1.0.0".
        return 0;
    }
}
