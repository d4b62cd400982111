package com.elnolix.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.SplashActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.host.HostStandIns;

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
        // a new process takes taps at once: an earlier test's last tap may have left ButterKnife's debounce shut
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * From the launcher's login screen, signs in with the SMS code the cloud stand-in sent, and
     * returns the login activity showing the bound-device list.
     */
    static LoginActivity signIn(HostStandIns host, String phone) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        ElnolixCloudLoginFragment login = activity.findFragment(ElnolixCloudLoginFragment.class);
        ((EditText) login.getView().findViewById(R.id.et_phoneNmuber)).setText(phone);
        ((CheckBox) login.getView().findViewById(R.id.cb_license)).setChecked(true);
        login.getView().findViewById(R.id.btn_next_step).performClick();
        await(() -> activity.findFragment(SmsCodeVertifyFragment.class) != null && host.smsCode(phone) != null);

        SmsCodeVertifyFragment sms = activity.findFragment(SmsCodeVertifyFragment.class);
        ((EditText) sms.getView().findViewById(R.id.setv_sms_code)).setText(host.smsCode(phone));
        await(() -> activity.findFragment(CloudBindListFragment.class) != null);
        return activity;
    }
}
