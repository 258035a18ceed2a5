package com.xw.camera.mido.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MDMyApplicationTest {
    @Test
    public void startsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROC " + Application.getProcessName() + " " + app.getClass());
        assertTrue(app instanceof MDMyApplication);
    }
}
