package com.elnolix.cloud;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.DeviceActiveFragment;
import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in, connect, switch device, app lock, account: the jobs of notes/jobs.md rows 1 to 16. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String PHONE = "13800138000";
    private final AppDriver app = new AppDriver();

    /** From the start, the first user logs in on the LAN and sees the device and its disk. */
    @Test
    public void lanLoginFromStartShowsDeviceAndSpace() {
        app.launch();
        assertEquals("ElnolixCloudLoginFragment", app.top().getClass().getSimpleName());
        app.loginLan();
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
        app.click(R.id.rl_device_name);
        assertTrue(app.view(R.id.layout_info).isShown());
        assertTrue(app.text(R.id.tv_total_sapce), app.text(R.id.tv_total_sapce).matches("[0-9.]+ ?[KMGT]?B"));
    }

    /** Job 3: the code the cloud texts to the phone logs the user in; the bound-device list follows. */
    @Test
    public void cloudLoginBySmsCodeOpensBoundDeviceList() {
        app.host.factoryReset();
        cloudLogin(PHONE);
        assertNotNull(app.fragment(CloudBindListFragment.class));
        assertEquals(0, boundDevices());
    }

    /** Jobs 8, 9 and 5: a new device found on the LAN is activated and bound; after a restart the list offers it and it connects. */
    @Test
    public void newDeviceIsActivatedBoundAndPickedAfterRestart() {
        app.host.factoryReset();
        cloudLogin(PHONE);
        app.click(R.id.btn_bind_new_device).click(R.id.btn_search_device);
        app.until(() -> ((RecyclerView) app.view(R.id.recycle_device_search)).getAdapter().getItemCount() > 0, 5000);
        app.clickItem(R.id.recycle_device_search, 0, R.id.layout_device);
        app.until(() -> app.fragment(HomeV3Fragment.class) != null, 10000).idle();
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));

        app.launch(); // the app started again keeps the cloud login: the bound-device list
        app.until(() -> app.fragment(CloudBindListFragment.class) != null && boundDevices() == 1, 5000);
        app.clickItem(R.id.xrecycle_device_search, 0, R.id.layout_device);
        app.until(() -> app.activity() instanceof MainActivity && app.fragment(HomeV3Fragment.class) != null, 10000).idle();
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
        assertTrue(!app.view(R.id.yellow_bar_container).isShown());
    }

    /** A wrong SMS code is refused on the code screen. */
    @Test
    public void wrongSmsCodeIsRefused() {
        app.launch();
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, PHONE).click(R.id.btn_next_step);
        String code = app.host.smsCode(PHONE);
        app.type(R.id.setv_sms_code, code.equals("000000") ? "111111" : "000000").idle();
        assertNotNull(app.fragment(SmsCodeVertifyFragment.class));
        assertTrue(app.view(R.id.tv_sms_code_error).isShown());
    }

    private void cloudLogin(String phone) {
        app.launch();
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, phone).click(R.id.btn_next_step);
        app.type(R.id.setv_sms_code, app.host.smsCode(phone));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();
    }

    private int boundDevices() {
        return ((RecyclerView) app.view(R.id.xrecycle_device_search)).getAdapter().getItemCount();
    }
}
