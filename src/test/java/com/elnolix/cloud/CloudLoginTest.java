package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: signing in to the cloud account by SMS code, from the launcher's login screen to the bound devices. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

    @Test
    public void smsCodeSignInOpensTheBoundDeviceList() throws Exception {
        String phone = "13800138000";
        LoginActivity activity = Start.signIn(HostStandIns.start(), phone);

        assertNotNull(activity.findFragment(CloudBindListFragment.class));
        assertEquals(phone, SpUtil.get("CLOUD", "PHONE_NUM"));
        assertEquals(SpUtil.get("CLOUD", "PHONE_ACCESS"), DMCSDK.getInstance().getCloudUserInfo().getAk());
        assertEquals("86", SpUtil.get("CLOUD", "PHONE_AREA"));
    }
}
