package com.xw.camera.mido;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
