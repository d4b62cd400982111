package com.elnolix.cloud;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elnolix.cloud.ui.activity.DevicePrepareSuccessActivity;
import com.elnolix.cloud.ui.activity.DiskListActivity;
import com.elnolix.cloud.ui.activity.PolicyUpdateActivity;
import com.elnolix.cloud.ui.activity.SetMainDiskActivity;
import com.elnolix.cloud.ui.activity.ShareManageActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.cloud.ui.fragment.admin.DeviceSettingFragment;
import com.elnolix.cloud.ui.fragment.admin.FwUpgradeFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.settings.AppUpdateFragment;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.api.IDeviceManager;

import me.yokeyword.fragmentation.kit.Kits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device administration after the LAN login (the cloud login where the job is the cloud account's). */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
    private static final String PHONE = "13800138000", SHARER = "13700137000";
    private final AppDriver app = new AppDriver();

    @Before
    public void freshDevice() {
        app.host.factoryReset();
    }

    /** The admin invites a family member by SMS: the text carries the cloud's invitation link. */
    @Test
    public void adminInvitesAFamilyMemberBySms() throws Exception {
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.rl_me_device_account_management).click(R.id.btn_invite);
        app.view(R.id.view_share_sms).performClick();
        Intent sms = outsideIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("http://127.0.0.1:" + app.host.cloudPort + "/invite/"));
    }

    /** Inviting past the device's number of shares: the invite is refused, "manage" lists the users; one removed, the invite goes. */
    @Test
    public void inviteBeyondTheShareLimitLeadsToRemovingAUser() throws Exception {
        app.host.addAccount("alice", "Alice1234");
        app.host.addAccount("bob", "Bob12345");
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.rl_me_device_account_management).click(R.id.btn_invite);
        app.view(R.id.view_share_sms).performClick();
        app.until(() -> app.shows(R.id.dialog_second_msg), 5000);
        assertEquals(app.app.getString(R.string.DM_Share_Created_Error_Remind), app.text(R.id.dialog_msg));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.app.getString(R.string.DM_Share_Created_Error_Manage)).performClick();
        app.until(() -> app.activity() instanceof ShareManageActivity, 5000).idle();
        assertEquals("alice", rowText(R.id.xRecyclerView, 0).split(" ")[0]);
        assertEquals("bob", rowText(R.id.xRecyclerView, 1).split(" ")[0]);
        app.clickItem(R.id.xRecyclerView, 0, 0).click(R.id.tv_delete_user);
        app.type(R.id.et_new_name_input, "删除用户及数据").click(R.id.tv_btn_comfirm);
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.fragment(AccountVerifyCodeFragment.class) == null, 5000).idle();
        app.click(R.id.btn_invite);
        app.view(R.id.view_share_sms).performClick();
        assertTrue(outsideIntent().getStringExtra("sms_body").contains("/invite/"));
    }

    /** The admin sees the device's users with the space they use and since when, and their own page as the owner; deletes one with their data, confirming by the SMS code. */
    @Test
    public void adminDeletesADeviceUser() throws Exception {
        app.host.addAccount("alice", "Alice1234");
        File photo = app.host.file("/home/alice/photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[3072]);
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.rl_me_device_account_management);
        assertEquals("alice 邀请 3 KB " + Kits.Date.getYmd(System.currentTimeMillis()), rowText(R.id.xRecyclerView, 0));
        app.click(R.id.layout_info);
        assertEquals("设备主人", app.text(R.id.tv_user_authority));
        app.activity().onBackPressed();
        app.idle().clickItem(R.id.xRecyclerView, 0, 0).click(R.id.tv_delete_user);
        app.type(R.id.et_new_name_input, "删除用户及数据").click(R.id.tv_btn_comfirm);
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.fragment(AccountVerifyCodeFragment.class) == null, 5000).idle();
        assertTrue(app.view(R.id.emptyRl).isShown());
        assertFalse(app.host.file("/home/alice").exists());
    }

    /** The admin unbinds the device, confirming by the SMS code; the account's device list is then empty. */
    @Test
    public void adminUnbindsTheDevice() {
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.btn_delete_device_confirm).click(R.id.tv_btn_comfirm);
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 10000).idle();
        assertEquals(0, boundDevices());
    }

    /** Removing the device for a user it is shared with: "remove my data" unbinds only him, and the device drops his space. */
    @Test
    public void sharerRemovesOnlyHisOwnDataAndBinding() throws Exception {
        app.loginCloudAdmin(PHONE);
        app.host.share(SHARER);
        File his = app.host.file("/home/" + SHARER + "/note.txt"), admins = app.host.file("/home/admin/keep.txt");
        his.getParentFile().mkdirs();
        Files.write(his.toPath(), new byte[1]);
        Files.write(admins.toPath(), new byte[1]);
        app.click(R.id.tab_me).click(R.id.layout_user_image).click(R.id.btn_logout).click(R.id.tv_btn_comfirm);
        app.launch();
        ((android.widget.CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, SHARER).click(R.id.btn_next_step);
        app.type(R.id.setv_sms_code, app.host.smsCode(SHARER));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null && boundDevices() == 1, 5000);
        app.clickItem(R.id.xrecycle_device_search, 0, R.id.layout_device);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.btn_delete_device_confirm);
        app.type(R.id.et_new_name_input, "删除设备及数据").click(R.id.tv_btn_comfirm);
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 10000).idle();
        assertEquals(0, boundDevices());
        assertFalse(his.exists());
        assertTrue(admins.exists());
        assertEquals(PHONE, app.host.owner());
    }

    /** A device user (not the admin) renames themself and changes their password. */
    @Test
    public void deviceUserEditsTheirProfile() {
        loginAsUser("alice", "Alice1234");
        app.click(R.id.tab_me).click(R.id.rl_me_device_account_management);
        assertEquals("alice", app.text(R.id.tx_account));
        app.click(R.id.tx_nickname);
        ((EditTextButtonView) app.view(R.id.edit_view)).setContentText("Alice W");
        app.click(R.id.btn_confirm);
        assertEquals("Alice W", app.text(R.id.tx_nickname));
        changePassword("Alice1234", "Alice5678");
        assertEquals(app.app.getString(R.string.DL_Toast_Operate_Done), AppDriver.toast());
    }

    /** Rules: a device user's old password must be right; device settings are the admin's. */
    @Test
    public void deviceUserIsRefusedWrongOldPasswordAndAdminSettings() {
        loginAsUser("alice", "Alice1234");
        app.click(R.id.tab_me).click(R.id.rl_me_device_account_management);
        changePassword("Wrong1234", "Alice5678");
        assertEquals(app.app.getString(R.string.DL_Toast_Old_Password_Wrong), AppDriver.toast());
        back().click(R.id.layout_device_info);
        assertFalse(app.view(R.id.rl_system_setting).isShown());
        app.click(R.id.rl_system_setting);
        assertEquals(app.app.getString(R.string.DL_Toast_No_Rights_To_Manage), AppDriver.toast());
    }

    /**
     * Rule of the admin password change: a wrong old password is refused; with the right one the device then takes the
     * new one at the login. Its screen (ModifyAdminPasswordFragment) is an older version's, which no route reaches and whose
     * device manager the older DeviceConnect never hands out, so the change is asked of the app's device manager as it asks.
     */
    @Test
    public void adminPasswordChangesOnlyWithTheRightOldOne() {
        app.host.addAccount("admin", "Adm1nPass");
        loginLocal("admin", "Adm1nPass");
        assertEquals(56, changeAdminPassword("Wrong1234", "N3wPass12"));
        assertEquals(0, changeAdminPassword("Adm1nPass", "N3wPass12"));
        app.launch();
        loginLocal("admin", "N3wPass12");
        assertTrue(app.top() instanceof HomeV3Fragment);
    }

    /** The device page, its info, network and login log. */
    @Test
    public void deviceOverviewShowsInfoNetworkAndLoginLog() {
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_device_info);
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_device_name));
        app.click(R.id.rl_device_info);
        assertEquals(HostStandIns.MAC, app.text(R.id.tx_mac));
        assertEquals(HostStandIns.FIRMWARE, app.text(R.id.tx_fw));
        back().click(R.id.rl_network_configuration);
        assertEquals(app.host.deviceHost, app.text(R.id.tx_network_ip));
        back().click(R.id.rl_device_security_log);
        assertTrue(rowText(R.id.xrv_log_list, 0).contains("admin"));
    }

    /** Time zone, clock, sleep, timer, remote access, LED and fan (a T3 has one), each set on the device. */
    @Test
    public void systemSettingsChangeTheDevice() {
        app.host.model = "T3";
        openSystemSettings();
        app.click(R.id.layout_device_timezone).click(R.id.rl_timez_zone_select);
        String zone = rowText(R.id.recyclerView, 3);
        app.clickItem(R.id.recyclerView, 3, 0);
        assertEquals(zone, app.text(R.id.tv_time_zone_info));
        app.click(R.id.rl_date_set);
        pick(2031, 3, 14);
        app.click(R.id.rl_time_set);
        pick(8, 5);
        app.click(R.id.btn_time_confirm);
        assertEquals("设置成功", AppDriver.toast());
        app.until(() -> app.text(R.id.tx_timezone).matches(java.util.regex.Pattern.quote(zone) + " 2031-03-14 08:0[56]:\\d\\d"), 5000);

        app.click(R.id.layout_device_sleep).click(R.id.rl_cb_30).click(R.id.btn_sleep_confirm);
        assertEquals(app.app.getString(R.string.DL_Set_Suspend_Radio_30_Minute), app.text(R.id.tx_sleep_time));

        app.click(R.id.layout_timer_switch);
        tap(R.id.btn_switch);
        app.click(R.id.layout_timer_repeat).click(R.id.layout_second_selection);
        app.tap(app.textView(app.app.getString(R.string.DL_Set_Button_Confirm)));
        String once = app.app.getString(R.string.DL_Device_Set_Timed_Once);
        assertEquals(once, app.text(R.id.timer_repeat));
        setTimer(R.id.layout_timer_on, 7, 30);
        assertEquals("07:30", app.text(R.id.tv_timer_on));
        setTimer(R.id.layout_timer_off, 23, 0);
        back();
        assertEquals(app.app.getString(R.string.DM_Settings_Enable), app.text(R.id.tx_timer_status));
        app.click(R.id.layout_timer_switch);
        assertEquals(once, app.text(R.id.timer_repeat)); // the device keeps the repeat sent with each time
        back();

        app.click(R.id.rl_remote);
        assertTrue(((android.widget.Checkable) app.view(R.id.btn_permission_remote_switch)).isChecked());
        tap(R.id.btn_permission_remote_switch);
        back().click(R.id.rl_remote);
        assertFalse(((android.widget.Checkable) app.view(R.id.btn_permission_remote_switch)).isChecked());
        back();

        assertTrue(app.shows(R.id.layout_led) && app.shows(R.id.layout_fan));
        tap(R.id.sb_led);
        assertEquals(app.app.getString(R.string.DL_Toast_Settings_Done), AppDriver.toast());
        app.click(R.id.layout_fan).clickItem(R.id.recyclerView, 1, 0);
        assertEquals("55℃", app.text(R.id.tv_temperature));
    }

    /** Rule: a device whose firmware offers no LED or fan control shows neither row. */
    @Test
    public void ledAndFanRowsNeedTheirControls() {
        app.host.model = "T3";
        app.host.ledFanControl = false;
        openSystemSettings();
        assertFalse(app.shows(R.id.layout_led));
        assertFalse(app.shows(R.id.layout_fan));
    }

    /** The device is rebooted; the app waits the minute a reboot takes, then returns home. */
    @Test
    public void rebootWaitsForTheDevice() {
        openSystemSettings();
        app.click(R.id.layout_reboot).click(R.id.tv_btn_comfirm);
        assertEquals(app.app.getString(R.string.DL_Toast_Rebooting), app.text(R.id.dialog_msg));
        app.until(() -> app.fragment(DeviceSettingFragment.class) == null, 30000); // back home when the minute is up
    }

    /** The device is shut down; after the wait the app shows it offline, and started again the app finds it off. */
    @Test
    public void shutDownLeavesTheDeviceOffline() {
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.rl_system_setting);
        app.click(R.id.layout_shutdown).click(R.id.tv_btn_comfirm);
        app.until(() -> app.fragment(DeviceSettingFragment.class) == null, 30000).idle();
        app.click(R.id.tab_me);
        assertFalse(app.view(R.id.layout_device_info).isShown());
        app.launch();
        app.until(() -> app.fragment(CloudBindListFragment.class) != null && boundDevices() == 1, 5000);
        app.clickItem(R.id.xrecycle_device_search, 0, R.id.layout_device);
        assertEquals("设备已离线，无法连接到您的设备", app.text(R.id.tv_warn_tip));
    }

    /** Samba turned on with a password, the password changed, Samba turned off. */
    @Test
    public void sambaSwitchAndPassword() {
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_device_info);
        tap(R.id.btn_bind_allow_switch);
        app.type(R.id.set_pwd, "123456").idle();
        assertEquals("123456", app.text(R.id.tv_samba_pwd));
        app.click(R.id.tv_pwd_modify).type(R.id.set_pwd, "654321").idle();
        assertEquals("654321", app.text(R.id.tv_samba_pwd));
        back().click(R.id.layout_device_info);
        assertEquals("654321", app.text(R.id.tv_samba_pwd));
        tap(R.id.btn_bind_allow_switch);
        assertFalse(app.view(R.id.ll_samba_detail).isShown());
    }

    /** A plugged-in disk is repaired, then ejected; the device no longer has it. */
    @Test
    public void diskIsRepairedThenEjected() {
        app.host.disks.put("sdb1", true);
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.rl_disk_management);
        app.click(R.id.rl_disk_repair_tool).clickItem(R.id.xrv_dialog_list, 0, 0).click(R.id.tv_repair_confirm);
        app.until(() -> ShadowToast.showedToast(app.app.getString(R.string.DL_Toast_Disk_Repair_Done)), 10000).idle();
        app.click(R.id.rl_disk_logout).clickItem(R.id.xrv_dialog_list, 0, 0).click(R.id.tv_repair_confirm);
        assertEquals(app.app.getString(R.string.DL_Toast_Operate_Done), AppDriver.toast());
        assertFalse(app.host.disks.containsKey("sdb1"));
    }

    /** Rule: a disk in use is not ejected. */
    @Test
    public void diskInUseIsNotEjected() {
        app.host.disks.put("sdb1", true);
        app.host.busyDisks.add("sdb1");
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.rl_disk_management);
        app.click(R.id.rl_disk_logout).clickItem(R.id.xrv_dialog_list, 0, 0).click(R.id.tv_repair_confirm);
        assertEquals("磁盘正在使用中", AppDriver.toast());
        assertTrue(app.host.disks.containsKey("sdb1"));
    }

    /** A device with no system disk asks for one at connect; the chosen disk becomes it. */
    @Test
    public void systemDiskIsChosenAtConnect() {
        app.host.systemDisk = null;
        app.host.disks.put("sdb1", true);
        app.loginLan();
        app.until(() -> app.activity() instanceof DiskListActivity, 5000);
        app.until(() -> app.view(R.id.btn_select_disk_next).isEnabled(), 5000);
        app.clickItem(R.id.xrv_disk_status, 1, 0).click(R.id.btn_select_disk_next);
        assertTrue(app.activity() instanceof DevicePrepareSuccessActivity);
        assertEquals("sdb1", app.host.systemDisk);
    }

    /** The device's system disk is unplugged: the login is refused, the home bar leads to choosing another. */
    @Test
    public void unpluggedSystemDiskIsReplacedFromTheHomeBar() {
        app.host.systemDisk = "sdb1";
        app.loginLan();
        app.until(() -> app.shows(R.id.yellow_bar_arrow), 5000).click(R.id.yellow_bar_arrow);
        assertTrue(app.activity() instanceof SetMainDiskActivity);
        app.click(R.id.btn_select_disk_next);
        app.until(() -> app.activity() instanceof DiskListActivity && app.view(R.id.btn_select_disk_next).isEnabled(), 5000);
        app.clickItem(R.id.xrv_disk_status, 0, 0).click(R.id.btn_select_disk_next);
        assertTrue(app.activity() instanceof DevicePrepareSuccessActivity);
        assertEquals("sda1", app.host.systemDisk);
    }

    /** A new disk found at connect is initialised from the home page's bar. */
    @Test
    public void newDiskIsInitialisedAtConnect() {
        app.host.disks.put("sdb1", false);
        app.loginLan();
        assertTrue(app.view(R.id.yellow_bar_container).isShown());
        app.click(R.id.yellow_bar_arrow);
        app.until(() -> app.view(R.id.tv_btn_comfirm).isEnabled(), 10000).click(R.id.tv_btn_comfirm);
        app.until(() -> app.activity() instanceof DevicePrepareSuccessActivity, 20000);
        assertTrue(app.host.disks.get("sdb1"));
    }

    /** The admin takes the firmware the device is offered; the device then runs it. */
    @Test
    public void firmwareUpgradeInstallsTheOfferedVersion() {
        app.host.newFirmware = "2.2.0";
        app.loginLan();
        assertTrue(app.text(R.id.tv_fw_version).contains("2.2.0"));
        app.click(R.id.tv_btn_ok);
        assertNotNull(app.fragment(FwUpgradeFragment.class));
        app.until(() -> ShadowToast.showedToast(app.app.getString(R.string.DL_Toast_Upgrade_Done)), 30000).idle();
        app.launch();
        app.loginLan();
        app.click(R.id.rl_device_name).click(R.id.rl_device_info);
        assertEquals("2.2.0", app.text(R.id.tx_fw));
    }

    /** The firmware page's auto-update switch is turned on and the device keeps it on. */
    @Test
    public void firmwareAutoUpdateSwitchIsKept() {
        app.loginCloudAdmin(PHONE);
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.rl_update);
        assertTrue(app.shows(R.id.layout_switch));
        assertFalse(((android.widget.Checkable) app.view(R.id.btn_switch)).isChecked());
        tap(R.id.btn_switch);
        assertEquals("设置成功", AppDriver.toast());
        back().click(R.id.rl_update);
        assertTrue(((android.widget.Checkable) app.view(R.id.btn_switch)).isChecked());
    }

    /** The update service offers a newer app build; it is downloaded for installing. */
    @Test
    public void appUpgradeDownloadsTheNewBuild() throws Exception {
        System.setProperty("elnolix.ota.url", "http://127.0.0.1:" + app.host.cloudPort + "/");
        try {
            app.loginLan();
            assertEquals("APP 1.0.1", app.text(R.id.tv_fw_version));
            app.click(R.id.tv_btn_ok);
            assertNotNull(app.fragment(AppUpdateFragment.class));
            app.until(() -> "100%".equals(app.text(R.id.tv_upgrade_text)), 10000);
            File apk = new File(app.app.getExternalCacheDir(), "app-1.0.1.apk");
            assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("PK"));
        } finally {
            System.clearProperty("elnolix.ota.url");
        }
    }

    /** A newer privacy policy is put to the user after the login; once accepted it is not asked again. */
    @Test
    public void newPrivacyPolicyIsAcceptedOnce() {
        System.setProperty("elnolix.policy.url", "http://127.0.0.1:" + app.host.cloudPort + "/");
        try {
            app.loginLan();
            app.until(() -> app.activity() instanceof PolicyUpdateActivity, 5000);
            app.click(R.id.btn_ok);
            assertEquals("v2.0.0", SpUtil.get("CLOUD", "LICENSE_VERSION"));
            app.launch();
            app.loginLan();
            assertFalse(app.activity() instanceof PolicyUpdateActivity);
        } finally {
            System.clearProperty("elnolix.policy.url");
        }
    }

    /** The next intent the app hands to another app (SMS, share sheet), letting the app run until then. */
    private Intent outsideIntent() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app.app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no intent for another app on " + app.describe());
    }

    /** The device has an admin password of its own and the user's account: the LAN login asks who logs in. */
    private void loginAsUser(String user, String password) {
        app.host.addAccount("admin", "Adm1nPass");
        app.host.addAccount(user, password);
        loginLocal(user, password);
    }

    private void loginLocal(String user, String password) {
        app.loginLan();
        app.type(R.id.et_local_userName, user).type(R.id.et_local_password, password).click(R.id.btn_local_login);
    }

    /** The admin password change's result: 0 done, else the device's error code. */
    private int changeAdminPassword(String old, String password) {
        int[] result = {-1};
        App.getInstance().getDeviceManager().resetDeviceManagerPassword(old, password, new IDeviceManager.DeviceManagerPasswordResetListener() {
            @Override
            public void onResetSuccess() {
                result[0] = 0;
            }

            @Override
            public void onResetFailed(int errCode) {
                result[0] = errCode;
            }
        });
        app.until(() -> result[0] != -1, 5000);
        return result[0];
    }

    private void changePassword(String old, String password) {
        app.click(R.id.layout_password);
        ((EditTextButtonView) app.view(R.id.etbv_login_pwd)).setContentText(old);
        ((EditTextButtonView) app.view(R.id.etbv_new_pwd)).setContentText(password);
        ((EditTextButtonView) app.view(R.id.etbv_comfirm_new_pwd)).setContentText(password);
        app.click(R.id.btn_confirm);
    }

    /** Sets a timer's time in its picker. */
    private void setTimer(int row, int hour, int minute) {
        app.click(row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** Turns the wheels of the date or time picker shown to these values, then confirms. */
    private void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) {
            shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), wheels.get(i).getValue(), values[i]);
        }
        app.tap(app.textView(app.app.getString(android.R.string.ok)));
    }

    private static <V extends View> void collect(View v, Class<V> cls, List<V> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    private void openSystemSettings() {
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_device_info).click(R.id.rl_system_setting);
    }

    private AppDriver back() {
        app.activity().onBackPressed();
        return app.idle();
    }

    /** A tap on a switch (which takes the tap itself, without a click listener). */
    private void tap(int id) {
        app.view(id).performClick();
        app.idle();
    }

    private int boundDevices() {
        return ((RecyclerView) app.view(R.id.xrecycle_device_search)).getAdapter().getItemCount();
    }

    private String rowText(int listId, int pos) {
        RecyclerView rv = app.view(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return texts(rv.findViewHolderForAdapterPosition(pos).itemView).trim();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

}
