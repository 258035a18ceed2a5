/*
 * Shows a quit-tip dialog over a plain activity, then checks that its window width is 80% of the
 * screen width and that the quit button calls the listener and dismisses the dialog.
 */
package com.xw.camera.mido.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.xw.camera.mido.R;

import com.xw.camera.mido.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MDBaseDialogTest extends AppTest {
    private boolean quit;

    @Test
    public void dialogTakesItsLayoutAndAShareOfTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MDQuitTipDialog dialog = new MDQuitTipDialog(activity);
        dialog.setOnSelectButtonListener(() -> quit = true);
        dialog.show();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected width is truncated to int; on a 1080-pixel-wide display that is (int) 864.0
        // = 864.
        assertEquals((int) (screen * 0.8f), dialog.getWindow().getAttributes().width);
        dialog.findViewById(R.id.bt_quit).performClick();
        assertTrue(quit);
        assertFalse(dialog.isShowing());
    }
}
