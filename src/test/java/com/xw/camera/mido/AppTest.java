package com.xw.camera.mido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Base of the tests that run the app under Robolectric: each test gets the Application the manifest names, with
 * the replacement server running on this machine and the app's setting pointing at it. Koin, which that
 * Application starts once per process, is stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = ReplacementServer.start(0);
        }
        System.setProperty("mido.server", server.baseUrl());
        // the account stand-in hands out the keys these hosts accept
        for (String key : new String[]{"callshow", "appkey", "ak", "sk"}) {
            System.setProperty("account.mdxj." + key, server.keys().get(key).getAsString());
        }
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** A tap two seconds after the last, past the screens' double-click guard, and what it posts. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts a screen with the extras its caller sends, through onResume. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A row of a list, after laying the list out phone-wide. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 360, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Runs the main looper until the condition holds (work on other threads included), for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
