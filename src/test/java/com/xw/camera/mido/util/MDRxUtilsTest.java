/*
 * Tests the click throttles in MDRxUtils with Robolectric's paused system clock. A click within
 * the window after the last accepted click is dropped, and a click once the full window has passed
 * counts. doubleClick2 takes its window in milliseconds, and doubleClick uses 1000 ms. JUnit makes
 * a new instance per test, so clicks starts at zero each time.
 */
package com.xw.camera.mido.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.xw.camera.mido.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class MDRxUtilsTest extends AppTest {
    private int clicks;

    @Test
    public void aSecondClickInsideTheWindowIsDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        MDRxUtils.INSTANCE.doubleClick2(view, 500, () -> clicks++);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks);
        // 499 ms after the accepted click the third click is still dropped. One more millisecond
        // makes 500, and the fourth click counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        view.performClick();
        assertEquals(1, clicks);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks);
    }

    @Test
    public void doubleClickUsesAOneSecondWindow() {
        View view = new View(RuntimeEnvironment.getApplication());
        MDRxUtils.INSTANCE.doubleClick(view, () -> clicks++);
        view.performClick();
        // At 999 ms the second click is dropped. At 1000 ms the third click counts, giving two
        // callbacks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks);
    }
}
