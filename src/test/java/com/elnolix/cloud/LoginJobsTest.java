package com.elnolix.cloud;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudUserInfoFragment;
import com.elnolix.cloud.ui.fragment.GestureLoginFragment;
import com.elnolix.cloud.ui.fragment.settings.GestureInfoFragment;
import com.elnolix.cloud.ui.fragment.settings.SecuritySettingFragment;
import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.cloud.ui.fragment.LocalLoginFragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;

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
        cloudHome();
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));

        app.launch(); // the app started again keeps the cloud login: the bound-device list
        app.until(() -> app.fragment(CloudBindListFragment.class) != null && boundDevices() == 1, 5000);
        app.clickItem(R.id.xrecycle_device_search, 0, R.id.layout_device);
        app.until(() -> app.activity() instanceof MainActivity && app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
        assertTrue(!app.view(R.id.yellow_bar_container).isShown());
    }

    /** Job 7: the device's admin password was set by its owner; the app asks for it (a wrong one is refused), then connects. */
    @Test
    public void lanLoginAsksForTheAdminPassword() {
        app.host.factoryReset();
        app.launch();
        DMNativeAPIs.getInstance().nativeSetAdminPassword("", "secret-123"); // set earlier on the device
        app.loginLan();
        app.until(() -> app.top() instanceof LocalLoginFragment, 5000);
        assertEquals("admin", app.text(R.id.et_local_userName));
        app.type(R.id.et_local_password, "wrong-pass").click(R.id.btn_local_login);
        assertTrue(app.view(R.id.tv_login_error_message).isShown());
        app.type(R.id.et_local_password, "secret-123").click(R.id.btn_local_login);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        app.click(R.id.rl_device_name);
        assertTrue(app.view(R.id.layout_info).isShown());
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

    /** Jobs 15 and 16: the cloud user renames their profile, then logs out to the cloud login. */
    @Test
    public void profileNicknameChangesAndLogoutReturnsToLogin() {
        cloudHome();
        app.click(R.id.tab_me).click(R.id.layout_user_image);
        app.until(() -> app.top() instanceof ElnolixCloudUserInfoFragment, 3000);
        assertEquals(PHONE, app.text(R.id.tv_nickname));
        app.click(R.id.layout_nickname).type(R.id.edit_view, "Alice").click(R.id.btn_confirm);
        app.until(() -> app.top() instanceof ElnolixCloudUserInfoFragment, 3000);
        assertEquals("Alice", app.text(R.id.tv_nickname));

        app.click(R.id.btn_logout).click(R.id.tv_btn_comfirm);
        app.until(() -> app.top() instanceof ElnolixCloudLoginFragment, 5000);
        app.launch(); // no cloud login is kept
        assertTrue(app.top() instanceof ElnolixCloudLoginFragment);
    }

    /** Job 14: the user sets a gesture lock; back from the background the app asks for it (a wrong one is refused). */
    @Test
    public void gestureLockGuardsTheAppWhenItComesBack() {
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_settings).click(R.id.rl_app_lock).click(R.id.btn_gesture_allow_switch);
        app.until(() -> app.top() instanceof GestureInfoFragment, 3000);
        draw(0, 1, 2, 5, 8).draw(0, 1, 2, 5, 8);
        app.until(() -> app.top() instanceof SecuritySettingFragment, 3000);

        app.backgroundAndBack();
        app.until(() -> app.top() instanceof GestureLoginFragment, 3000);
        draw(0, 3, 6, 7, 8);
        assertEquals("密码错误,请重新输入", AppDriver.toast());
        draw(0, 1, 2, 5, 8);
        app.until(() -> app.activity() instanceof MainActivity, 3000);
    }

    /** Drags a finger over the gesture grid's blocks (0 to 8, row by row). */
    private LoginJobsTest draw(int... blocks) {
        ViewGroup lock = app.view(R.id.gesture_lock);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < blocks.length; i++) {
            View b = lock.getChildAt(blocks[i]);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (b.getLeft() + b.getRight()) / 2f, (b.getTop() + b.getBottom()) / 2f, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + blocks.length, MotionEvent.ACTION_UP, 0, 0, 0));
        app.idle();
        return this;
    }

    /** A cloud user whose device (new on the LAN) is activated and bound: the home tab, connected. */
    private void cloudHome() {
        app.host.factoryReset();
        cloudLogin(PHONE);
        app.click(R.id.btn_bind_new_device).until(() -> !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 5000);
        app.click(R.id.btn_search_device);
        app.until(() -> ((RecyclerView) app.view(R.id.recycle_device_search)).getAdapter().getItemCount() > 0, 5000);
        app.clickItem(R.id.recycle_device_search, 0, R.id.layout_device);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
    }

    private int boundDevices() {
        return ((RecyclerView) app.view(R.id.xrecycle_device_search)).getAdapter().getItemCount();
    }
}
