/*
 * Logs in by phone and SMS code, opens the notification settings page on the login activity, turns
 * the app-tip switch off, checks that the stored push flag follows, and checks that tapping the
 * push-status row starts the system notification settings page.
 */
package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.widget.CheckBox;

import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.settings.NotificationSettingFragment;
import com.elnolix.cloud.util.SpUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The account's message push is switched through the cloud; the system switch is one tap away. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void switchesPushOffAndOpensTheSystemPage() {
        String phone = "13900139000";
        app.launch();
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, phone).click(R.id.btn_next_step);
        // The SMS code comes from the host for this phone number.
        app.type(R.id.setv_sms_code, app.host.smsCode(phone));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();
        LoginActivity activity = app.activity(LoginActivity.class);
        // The page is pushed onto the login activity's stack once the bind list shows.
        activity.start(NotificationSettingFragment.newInstance());
        app.until(() -> app.top() instanceof NotificationSettingFragment, 5000);

        ((SwitchButton) app.view(R.id.sb_app_tip)).setChecked(false);
        app.idle();
        assertFalse(((SwitchButton) app.view(R.id.sb_app_tip)).isChecked());
        // The default is true, so this passes only if the switch stored false.
        assertFalse(SpUtil.getBoolean("CLOUD", "PUSH_STATUS", true));

        // The label still reads enabled after the in-app switch goes off.
        assertEquals("已开启", app.text(R.id.tv_push_status));
        // The system page is another app's: read the intent before the driver passes over it.
        app.view(R.id.rl_push_status).performClick();
        // Reading the next started activity takes that intent off the queue.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app.app).getNextStartedActivity().getAction());
        app.idle();
    }
}
