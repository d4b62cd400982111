package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.fragment.settings.NotificationSettingFragment;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.host.HostStandIns;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 85: the account's message push is switched through the cloud; the system switch is one tap away. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    @Test
    public void switchesPushOffAndOpensTheSystemPage() throws Exception {
        LoginActivity activity = Start.signIn(HostStandIns.start(), "13900139000");
        activity.start(NotificationSettingFragment.newInstance());
        Start.await(() -> activity.findFragment(NotificationSettingFragment.class) != null);
        NotificationSettingFragment settings = activity.findFragment(NotificationSettingFragment.class);

        SwitchButton push = settings.getView().findViewById(R.id.sb_app_tip);
        push.setChecked(false);
        Start.await(() -> !SpUtil.getBoolean("CLOUD", "PUSH_STATUS", true));
        assertFalse(push.isChecked());
        assertFalse(SpUtil.getBoolean("CLOUD", "PUSH_STATUS", true));

        assertEquals("已开启", ((TextView) settings.getView().findViewById(R.id.tv_push_status)).getText().toString());
        settings.getView().findViewById(R.id.rl_push_status).performClick();
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
    }
}
