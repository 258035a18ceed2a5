/*
 * Drives the photo-taking screen under Robolectric and checks three outcomes. With "isTake" set,
 * tapping the shutter finishes the screen with RESULT_OK and a non-empty file path under
 * "imageUri". With only an effect type, the photo goes on to MDPictureHcBaseActivity with the same
 * type and path. Posting the string "111" on the default EventBus closes the screen. Each test
 * builds the screen through open, which runs the full setup lifecycle and then drains the main
 * looper, so work queued during creation has run before any view is touched.
 */
package com.xw.camera.mido.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class MDTakeCamBaseActivityTest extends AppTest {

    private static MDTakeCamBaseActivity open(Intent intent) {
        MDTakeCamBaseActivity activity = Robolectric.buildActivity(MDTakeCamBaseActivity.class, intent).setup().get();
        // Tasks posted during creation run here, before the caller starts tapping views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent start() {
        return new Intent(RuntimeEnvironment.getApplication(), MDTakeCamBaseActivity.class);
    }

    @Test
    public void takenForAResultReturnsThePhotosPath() {
        MDTakeCamBaseActivity activity = open(start().putExtra("isTake", true).putExtra("type", 1));
        activity.findViewById(R.id.tv_take).performClick();
        // The capture result comes back through the main looper, so the looper is drained again
        // before checking how the screen ended.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imageUri");
        // A length above zero shows that the file was actually written, and not just named in the
        // result.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void withAnEffectTypeThePhotoGoesToThatEffect() {
        MDTakeCamBaseActivity activity = open(start().putExtra("type", 2));
        activity.findViewById(R.id.tv_take).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDPictureHcBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertTrue(new File(next.getStringExtra("imageUri")).isFile());
    }

    @Test
    public void closesWhenThePickerSaysSo() {
        MDTakeCamBaseActivity activity = open(start().putExtra("isTake", true));
        // For this to work, the screen must have registered on the default bus during setup.
        // Finishing is the only effect the test can observe.
        EventBus.getDefault().post("111");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
