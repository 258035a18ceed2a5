/*
 * Checks the application object created from the manifest: its type, that Koin's global context is
 * started, that the dst_chl key in MMKV holds "official", and that one notification is active
 * after startup. A second test checks that popAllActivity finishes activities that were set up
 * during the test.
 */
package com.xw.camera.mido.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.xw.camera.mido.util.ActivityUtil;
import com.xw.camera.mido.util.MDMmkvUtil;

import com.xw.camera.mido.AppTest;

import org.junit.Test;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MDMyApplicationTest extends AppTest {

    @Test
    public void startsFromTheManifestInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MDMyApplication);
        assertNotNull("Koin started", GlobalContext.INSTANCE.getOrNull());
        assertEquals("official", MDMmkvUtil.getString("dst_chl"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, manager.getActiveNotifications().length);
    }

    @Test
    public void resumedActivitiesAreTrackedAndClosedTogether() {
        // setup takes both activities through resume; popAllActivity must then finish each of
        // them.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        ActivityUtil.Companion.getInstance().popAllActivity();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
    }
}
