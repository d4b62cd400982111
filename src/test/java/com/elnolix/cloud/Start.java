package com.elnolix.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnolix.cloud.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The app's own start for the job tests: the launcher, run until it opens the next screen. */
final class Start {
    private Start() {
    }

    /** Runs the main looper until done holds (about 5 s at most), for work that hops to io threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts SplashActivity (SDK, transfer engine, logs) and returns the intent it routes to. */
    static Intent launcher() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }
}
