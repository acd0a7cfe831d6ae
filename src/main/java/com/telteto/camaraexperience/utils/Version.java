package com.telteto.camaraexperience.utils;

/**
 * A dotted version such as 31.4.0. Missing parts count as 0, so 31.4 equals 31.4.0.
 */
public class Version implements Comparable<Version> {

    private final int[] _parts;

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int revision) {
        _parts = new int[] { major, minor, revision };
    }

    /**
     * Reads up to three dot-separated numbers. A part that is not a number, and any text after
     * it, counts as 0, e.g. "31.2-beta" is 31.0.0 and null is 0.0.0.
     */
    public static Version fromString(String version) {
        int[] parts = new int[3];
        String[] pieces = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < parts.length && i < pieces.length; i++) {
            try {
                parts[i] = Integer.parseInt(pieces[i]);
            } catch (NumberFormatException e) {
                break;
            }
        }
        return new Version(parts[0], parts[1], parts[2]);
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < _parts.length; i++) {
            if (_parts[i] != other._parts[i]) {
                return _parts[i] < other._parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(_parts);
    }

    @Override
    public String toString() {
        return _parts[0] + "." + _parts[1] + "." + _parts[2];
    }
}
