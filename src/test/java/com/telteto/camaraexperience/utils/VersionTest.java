package com.telteto.camaraexperience.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void parsesAndOrdersByNumber() {
        assertEquals(new Version(31, 4), Version.fromString("31.4.0"));
        assertEquals(new Version(0, 0, 0), Version.fromString(null));
        assertEquals(new Version(31, 0), Version.fromString("31.x.7"));
        assertEquals("31.5.0", Version.fromString("31.5").toString());
        assertTrue(Version.fromString("31.2").compareTo(new Version(31, 3)) < 0);
        assertTrue(Version.fromString("31.10").compareTo(Version.fromString("31.9.9")) > 0);
    }
}
