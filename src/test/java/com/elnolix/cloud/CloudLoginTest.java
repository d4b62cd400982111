package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: signing in to the cloud account by SMS code, from LoginActivity's first screen to the bound devices. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

    @Test
    public void smsCodeSignInOpensTheBoundDeviceList() throws Exception {
        HostStandIns host = HostStandIns.start();
        String phone = "13800138000";
        // With no device and no cloud login kept, the launcher opens the login.
        Intent next = Start.launcher();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ElnolixCloudLoginFragment login = activity.findFragment(ElnolixCloudLoginFragment.class);
        assertNotNull(login);

        ((EditText) login.getView().findViewById(R.id.et_phoneNmuber)).setText(phone);
        ((CheckBox) login.getView().findViewById(R.id.cb_license)).setChecked(true);
        login.getView().findViewById(R.id.btn_next_step).performClick();
        Start.await(() -> activity.findFragment(SmsCodeVertifyFragment.class) != null && host.smsCode(phone) != null);

        SmsCodeVertifyFragment sms = activity.findFragment(SmsCodeVertifyFragment.class);
        ((EditText) sms.getView().findViewById(R.id.setv_sms_code)).setText(host.smsCode(phone));
        Start.await(() -> activity.findFragment(CloudBindListFragment.class) != null);

        assertNotNull(activity.findFragment(CloudBindListFragment.class));
        assertEquals(phone, SpUtil.get("CLOUD", "PHONE_NUM"));
        assertEquals(SpUtil.get("CLOUD", "PHONE_ACCESS"), DMCSDK.getInstance().getCloudUserInfo().getAk());
        assertEquals("86", SpUtil.get("CLOUD", "PHONE_AREA"));
    }
}
