package com.zalnenex.installer.util;

import java.util.StringTokenizer;

/**
 * A dotted version number: major.minor.increment.fixpack.build. Missing or non-numeric parts
 * count as 0, so "5.5" is 5.5.0.0.0.
 */
public class Version {

    private final int[] parts = new int[5];

    public Version(String version) {
        StringTokenizer st = new StringTokenizer(version == null ? "" : version.trim(), ".");
        // Parts beyond the fifth are ignored. StringTokenizer skips empty tokens, so "5..5" reads
        // as 5.5.
        for (int i = 0; i < parts.length && st.hasMoreTokens(); i++) {
            String token = st.nextToken();
            int end = 0;
            // Only leading digits count: "5rc1" gives 5 and "beta" gives 0.
            while (end < token.length() && Character.isDigit(token.charAt(end))) {
                end++;
            }
            // A digit run too large for int throws NumberFormatException.
            parts[i] = end == 0 ? 0 : Integer.parseInt(token.substring(0, end));
        }
    }

    public Version(int major, int minor, int increment, int fixPack, int build) {
        parts[0] = major;
        parts[1] = minor;
        parts[2] = increment;
        parts[3] = fixPack;
        parts[4] = build;
    }

    public int getMajor() {
        return parts[0];
    }

    public int getMinor() {
        return parts[1];
    }

    public int getIncrement() {
        return parts[2];
    }

    public int getFixPack() {
        return parts[3];
    }

    private int compareTo(Version other) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean isGreaterThan(Version other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEqual(Version other) {
        return compareTo(other) >= 0;
    }

    /**
     * Only three parts are shown. Versions that differ in fix pack or build print alike.
     */
    public String toString() {
        return parts[0] + "." + parts[1] + "." + parts[2];
    }
}
