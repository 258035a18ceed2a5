/*
 * Drives the app from its launcher entry the way the home screen does. launch resolves the
 * manifest's MAIN/LAUNCHER activity through the package manager, builds it with Robolectric and
 * drains the main looper, so the first-run agreement dialog or the timed hand-off has already run.
 * The three tests cover refusing the agreement, agreeing, and a run where agreement is already
 * stored in AppConfig. The agreed path also checks that keys from the test server reach MMKV,
 * waits for five game rows and renders the window to target/start-screen.png.
 */
package com.xw.camera.mido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.ui.MDMainActivity;
import com.xw.camera.mido.ui.splash.AgreementDialog;
import com.xw.camera.mido.util.MDMmkvUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import mido.common.core.base.config.AppConfig;

/**
 * The app from its launcher, as the system starts it. {@link #firstRunAgreedReachesTheMainScreen} is also the README's
 * start command: it leaves a picture of the screen it reaches in target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTest {

    /** The manifest's launcher activity, started as the home screen starts it. */
    private static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match and throws if the package declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the launcher Intent explicit while keeping its action and category,
        // so the activity sees what a home-screen launch would send; setup runs create, start,
        // resume and visible.
        Activity activity = Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
        // Runs queued main-thread work, such as showing the agreement dialog, before the caller
        // inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void firstRunRefusedClosesAndAsksAgainNextTime() throws Exception {
        Activity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);
        agreement.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling finishes the splash without storing agreement, which is why the second launch
        // below must show the dialog again.
        assertTrue(splash.isFinishing());
        assertFalse(AppConfig.isAgreed());

        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstRunAgreedReachesTheMainScreen() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertTrue(AppConfig.isAgreed());
        // No looper idling happens before these checks, so agreeing must store the server's appkey
        // and ak values in MMKV during the click itself.
        assertEquals(server.keys().get("appkey").getAsString(), MDMmkvUtil.getString("appkey"));
        assertEquals(server.keys().get("ak").getAsString(), MDMmkvUtil.getString("ak"));

        // Advances the main-looper clock three seconds so the splash's delayed start of the main
        // screen fires.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MDMainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so the main screen is built by hand from
        // the recorded Intent.
        MDMainActivity main = Robolectric.buildActivity(MDMainActivity.class, next).setup().get();
        waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView games = main.findViewById(R.id.rcv_games);
            return games != null && games.getAdapter() != null && games.getAdapter().getItemCount() == 5;
        });

        assertEquals(Color.WHITE, ((ColorDrawable) main.findViewById(R.id.ll_bot).getBackground()).getColor());
        for (int tab : new int[]{R.id.iv_two, R.id.iv_three, R.id.iv_four}) {
            assertNotNull(((ImageView) main.findViewById(tab)).getDrawable());
        }

        View screen = main.getWindow().getDecorView();
        // The window size comes from the w360dp-h640dp-xxhdpi qualifier, and native graphics mode
        // makes draw produce real pixels for the PNG.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/start-screen.png");
        // Creates target/ under the test run's working directory if it is absent.
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }

    @Test
    public void laterRunGoesStraightOn() throws Exception {
        AppConfig.setAgreed(true);
        Activity splash = launch();
        // With agreement already stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MDMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
