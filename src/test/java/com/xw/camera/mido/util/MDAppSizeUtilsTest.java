/*
 * Checks that MDAppSizeUtils.isUpdata(current, offered) is true only when the offered version is
 * higher. Segments compare as numbers, so 1.10 beats 1.9. A version with fewer segments is lower
 * when the shared segments match, so an equal or shorter offer is not an update.
 */
package com.xw.camera.mido.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MDAppSizeUtilsTest {
    @Test
    public void onlyANewerServerVersionIsAnUpdate() {
        MDAppSizeUtils u = MDAppSizeUtils.INSTANCE;
        assertTrue(u.isUpdata("1.0.0", "1.0.1"));
        assertTrue(u.isUpdata("1.9.0", "1.10.0"));
        assertTrue(u.isUpdata("1.0", "1.0.1"));
        assertFalse(u.isUpdata("1.0.0", "1.0.0"));
        assertFalse(u.isUpdata("1.0.0", "1.0"));
        assertFalse(u.isUpdata("2.0.0", "1.9.9"));
    }
}
