/*
 * Starts the app under Robolectric through its own JUnit run and prints what it shows. main first
 * checks that the application and splash classes can be loaded, then runs launch through
 * JUnitCore, prints each failure's trace and exits with 0 on success or 1 on failure. launch
 * drives an AppDriver through start-up, the LAN login and the device page. It prints each screen
 * through dump, which walks the view tree and names ids through idName.
 */
package com.elnolix.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric and prints what its launcher activity shows.
 * Not a test: surefire's default includes (*Test, Test*, *Tests, *TestCase) skip this class.
 *   mvn -B -q test-compile exec:exec@start            (forks java ... LaunchApp, runs main)
 *   mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false   (same, through surefire)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    public static void main(String[] args) {
        // Until the application and its launcher are in the build, say what is missing and stop.
        for (String name : new String[] {"com.elnolix.cloud.App", "com.elnolix.cloud.ui.activity.SplashActivity"}) {
            try {
                // Passing false loads the class without initializing it, so the check runs none of
                // the app's static code.
                Class.forName(name, false, LaunchApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("[launcher] not started: " + name + " is not in the build yet (README)");
                // Exit code 0: a missing class ends the run without counting as a failure.
                System.exit(0);
            }
        }
        long start = System.nanoTime();
        // JUnitCore honours the class's @RunWith, so launch gets the same Robolectric environment
        // as in a surefire run.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Elapsed nanoseconds divided by 1e9 give seconds: 2_340_000_000 ns prints as "2.3 s".
        System.out.printf("[launcher] %s in %.1f s%n",
                result.wasSuccessful() ? "done" : "FAILED", (System.nanoTime() - start) / 1e9);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppDriver app = new AppDriver();
        // The hook idles the main looper first, so work already posted to it has run before the
        // screen's class and title are printed.
        app.onScreen = a -> {
            ShadowLooper.idleMainLooper();
            System.out.println("[launcher] screen of " + a.getLocalClassName() + " (title \"" + a.getTitle() + "\"):");
        };
        app.launch();
        System.out.println("[launcher] " + app.describe() + " shows:");
        dump(app.activity().getWindow().getDecorView(), 1);
        System.out.println("[launcher] LAN login to the device " + app.host.deviceHost);
        app.loginLan();
        System.out.println("[launcher] " + app.describe() + " shows:");
        dump(app.top().getView(), 1);
        app.click(R.id.rl_device_name);
        System.out.println("[launcher] " + app.describe() + ": device " + app.text(R.id.tv_device_name)
                + ", disk " + app.text(R.id.tv_used_sapce) + " of " + app.text(R.id.tv_total_sapce));
    }

    /** Prints visible views that have an id or show a text, indented by nesting. */
    private static void dump(View view, int indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with neither an id nor text is not printed, but its children still are.
        boolean print = id != null || (text != null && text.length() > 0);
        if (print) {
            StringBuilder line = new StringBuilder("  ".repeat(indent)).append(view.getClass().getSimpleName());
            if (id != null) line.append(" @id/").append(id);
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only printed views add a level: a bare layout between two printed views leaves
                // the child one step deeper than its printed parent, not two.
                dump(group.getChildAt(i), print ? indent + 1 : indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
