package com.elnolix.cloud;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;

import com.elnolix.cloud.ui.activity.DevicePrepareFailActivity;
import com.elnolix.cloud.ui.activity.InitProgressActivity;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.SplashActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.DevicePrepareFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCLoudPwdChangeFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudUserInfoFragment;
import com.elnolix.cloud.ui.fragment.FingerprintLoginFragment;
import com.elnolix.cloud.ui.fragment.GestureLoginFragment;
import com.elnolix.cloud.ui.fragment.settings.GestureInfoFragment;
import com.elnolix.cloud.ui.fragment.settings.SecuritySettingFragment;
import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.cloud.ui.fragment.LocalLoginFragment;
import com.elnolix.cloud.ui.fragment.QRLoginV2Fragment;
import com.elnolix.cloud.ui.fragment.QRScanFragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.cloud.ui.fragment.WXPhoneFragment;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.host.HostStandIns;
import com.huawei.hms.ml.scan.HmsScan;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, connect, switch device, app lock, account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String PHONE = "13800138000";
    private final AppDriver app = new AppDriver();

    /** The device these tests set up (admin password, condition, binding) is left as new for the tests after them. */
    @After
    public void resetDevice() {
        app.host.factoryReset();
    }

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

    /** A share link that started the app is kept through the login and opened once the device is ready. */
    @Test
    public void shareLinkIsOpenedAfterLogin() {
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/s?shareKey=K42")).setClass(app.app, SplashActivity.class));
        app.loginLan();
        app.until(() -> app.activity() instanceof WebCommunicateActivity, 5000);
        assertTrue(app.activity().getIntent().getStringExtra("URL").contains("shareKey=K42"));
    }

    /** The code the cloud texts to the phone logs the user in; the bound-device list follows, and is there again after a restart, where a device is added. */
    @Test
    public void cloudLoginBySmsCodeOpensBoundDeviceList() {
        app.host.factoryReset();
        cloudLogin(PHONE);
        assertNotNull(app.fragment(CloudBindListFragment.class));
        assertEquals(0, boundDevices());
        app.launch(); // the kept login holds no access token until its refresh token takes one
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();
        bindFoundDevice();
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
    }

    /** A new device found on the LAN is activated and bound; after a restart the list offers it and it connects. */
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

    /** The device's admin password was set by its owner; the app asks for it (a wrong one is refused), then connects. */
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
        assertEquals("用户名或密码错误", app.text(R.id.tv_login_error_message));
        app.type(R.id.et_local_password, "secret-123").click(R.id.btn_local_login);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        app.click(R.id.rl_device_name);
        assertTrue(app.view(R.id.layout_info).isShown());
    }

    /** A user the admin made logs in on the LAN and 我的空间 lists his own files. */
    @Test
    public void deviceUserSeesHisOwnSpace() throws IOException {
        app.host.factoryReset();
        app.host.addAccount("admin", "Adm1nPass");
        app.host.addAccount("carol", "Carol123");
        app.host.file("/home/carol").mkdirs();
        Files.write(app.host.file("/home/carol/carol-notes.txt").toPath(), "c".getBytes());
        app.loginLan();
        app.type(R.id.et_local_userName, "carol").type(R.id.et_local_password, "Carol123").click(R.id.btn_local_login);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        app.click(R.id.text_dir);
        app.until(() -> app.shows("carol-notes.txt"), 5000);
        assertFalse(app.shows("重新加载"));
    }

    /** The user signs out of his first phone and sets the device up again from a new one; the new phone proves the account by the code the device texts (a wrong one is refused). */
    @Test
    public void newPhoneIsVerifiedBySmsCode() {
        cloudHome();
        app.click(R.id.tab_me).click(R.id.layout_user_image).click(R.id.btn_logout).click(R.id.tv_btn_comfirm);
        app.host.factoryReset();
        Settings.Secure.putString(app.app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
        ReflectionHelpers.setStaticField(AndroidUuidUtil.class, "instance", null); // the app on the new phone
        cloudLogin(PHONE);
        bindFoundDevice();
        app.until(() -> app.activity() instanceof MainActivity && app.shows(R.id.btn_sms_check), 10000);
        app.click(R.id.btn_sms_check);
        app.until(() -> app.top() instanceof SmsCodeVertifyFragment && app.host.smsCode(PHONE) != null, 5000);
        String code = app.host.smsCode(PHONE);
        app.type(R.id.setv_sms_code, code.equals("000000") ? "111111" : "000000").idle();
        assertTrue(app.view(R.id.tv_sms_code_error).isShown());
        app.type(R.id.setv_sms_code, code);
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
    }

    /** Binding a new device by QR code: the account scans the bind code on a new device, which is bound to it and connected. */
    @Test
    public void deviceIsBoundByItsQrCode() {
        app.host.factoryReset();
        cloudLogin(PHONE);
        app.click(R.id.btn_bind_new_device).click(R.id.btn_qrscan_bind_device);
        app.until(() -> app.top() instanceof QRScanFragment, 3000);
        scan("{\"BC\":\"" + HostStandIns.UUID + "\",\"MAC\":\"" + HostStandIns.MAC + "\"}");
        app.until(() -> app.activity() instanceof MainActivity && app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
    }

    /** When the phone's Wi-Fi goes and comes back, the app connects to the device again by itself. */
    @Test
    public void reconnectsWhenTheNetworkComesBack() {
        app.loginLan();
        app.network(false).idle();
        View spinner = app.view(R.id.pg_connect_loading);
        boolean[] connecting = {false}; // the spinner as it is drawn: the reconnect may end between two checks
        spinner.getViewTreeObserver().addOnPreDrawListener(() -> {
            connecting[0] |= spinner.isShown();
            return true;
        });
        app.network(true);
        app.until(() -> connecting[0], 3000); // connecting again
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
        app.until(() -> app.click(R.id.rl_device_name).shows(R.id.layout_info), 5000); // the device answers again
    }

    /** The switch panel shows the connected device and its space, and offers adding another. */
    @Test
    public void switchPanelShowsDeviceAndAddsAnother() {
        cloudHome();
        app.click(R.id.rl_switchDevice);
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_device_name));
        assertTrue(app.text(R.id.tv_total_sapce), app.text(R.id.tv_total_sapce).matches("[0-9.]+ ?[KMGT]?B"));
        app.click(R.id.btn_add_device);
        app.until(() -> app.activity() instanceof LoginActivity && app.top() instanceof DevicePrepareFragment, 3000);
    }

    /** A device that is offline is not connected from the bound-device list. */
    @Test
    public void offlineDeviceIsNotConnected() {
        cloudHome();
        app.host.online = false;
        app.launch(); // the app started again: the bound-device list
        app.until(() -> app.fragment(CloudBindListFragment.class) != null && boundDevices() == 1, 5000);
        app.clickItem(R.id.xrecycle_device_search, 0, R.id.layout_device);
        assertEquals("设备已离线，无法连接到您的设备", app.text(R.id.tv_warn_tip));
        assertTrue(app.activity() instanceof LoginActivity);
    }

    /** WeChat login answers as a phone without WeChat does. */
    @Test
    public void wechatLoginNeedsWechat() {
        app.launch();
        app.click(R.id.rl_wechat_login);
        assertEquals("您还没有安装微信", AppDriver.toast());
        assertTrue(app.top() instanceof ElnolixCloudLoginFragment);
    }

    /**
     * A new WeChat user signs in and binds a phone by its SMS code; signed out, WeChat signs them in
     * at once; once the profile has unbound WeChat, WeChat asks for a phone again.
     */
    @Test
    public void wechatSignInBindsAPhoneThenSignsInUntilUnbound() {
        app.launch();
        SendAuth.Req[] asked = wechatInstalled();
        app.click(R.id.rl_wechat_login);
        wechatAllows("wx-open-1", asked[0]);
        app.until(() -> app.top() instanceof WXPhoneFragment, 5000);
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, "13700137000").click(R.id.btn_next_step);
        app.type(R.id.setv_sms_code, app.host.smsCode("13700137000"));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();

        app.click(R.id.civ_user).click(R.id.btn_logout).click(R.id.tv_btn_comfirm);
        app.until(() -> app.top() instanceof ElnolixCloudLoginFragment, 3000);
        app.click(R.id.rl_wechat_login);
        wechatAllows("wx-open-1", asked[0]);
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();

        app.click(R.id.civ_user);
        assertEquals("已绑定", app.text(R.id.tv_wx_bind_status));
        app.click(R.id.layout_wx_bind).click(R.id.tv_btn_comfirm);
        assertEquals("未绑定", app.text(R.id.tv_wx_bind_status));
        app.click(R.id.btn_logout).click(R.id.tv_btn_comfirm).click(R.id.rl_wechat_login);
        wechatAllows("wx-open-1", asked[0]);
        app.until(() -> app.top() instanceof WXPhoneFragment, 5000);
    }

    /** The phone has WeChat: the app's requests to it land in the array returned. */
    private SendAuth.Req[] wechatInstalled() {
        SendAuth.Req[] asked = new SendAuth.Req[1];
        IWXAPI sdk = App.getInstance().getmWxApi();
        App.getInstance().setWXAPI((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) asked[0] = (SendAuth.Req) args[0];
            return m.getName().equals("isWXAppInstalled") || m.getName().equals("sendReq") ? Boolean.TRUE : m.invoke(sdk, args);
        }));
        return asked;
    }

    /** The WeChat user (openId) allows the sign-in asked: WeChat hands the app its server's code and the request's state. */
    private void wechatAllows(String openId, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = app.host.wechatCode(openId);
        resp.state = req.state;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.app.getPackageName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app.app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        app.idle();
    }

    /** The cloud login asks for the agreement and a valid phone number before it sends a code. */
    @Test
    public void cloudLoginChecksAgreementAndPhoneNumber() {
        app.launch();
        app.type(R.id.et_phoneNmuber, "13900139000").click(R.id.btn_next_step);
        assertEquals("需要同意相关协议和政策", AppDriver.toast());
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, "").click(R.id.btn_next_step);
        assertEquals("手机号码格式有误", AppDriver.toast());
        app.type(R.id.et_phoneNmuber, "1380013800").click(R.id.btn_next_step);
        assertEquals("手机号码格式有误", AppDriver.toast());
        assertTrue(app.top() instanceof ElnolixCloudLoginFragment);
        assertEquals(null, app.host.smsCode("13900139000"));
    }

    /** A wrong SMS code is refused on the code screen, in the words of the error-code table the launcher fetched. */
    @Test
    public void wrongSmsCodeIsRefused() {
        app.launch();
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, PHONE).click(R.id.btn_next_step);
        String code = app.host.smsCode(PHONE);
        app.type(R.id.setv_sms_code, code.equals("000000") ? "111111" : "000000").idle();
        assertNotNull(app.fragment(SmsCodeVertifyFragment.class));
        assertTrue(app.view(R.id.tv_sms_code_error).isShown());
        assertEquals("验证码错误", app.text(R.id.tv_sms_code_error));
    }

    private void cloudLogin(String phone) {
        app.launch();
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, phone).click(R.id.btn_next_step);
        app.type(R.id.setv_sms_code, app.host.smsCode(phone));
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000).idle();
    }

    /** The cloud user renames their profile, then logs out to the cloud login. */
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

    /** A nickname typed with a trailing space is shown as the cloud keeps it, trimmed. */
    @Test
    public void profileNicknameIsShownTrimmed() {
        cloudHome();
        app.click(R.id.tab_me).click(R.id.layout_user_image);
        app.until(() -> app.top() instanceof ElnolixCloudUserInfoFragment, 3000);
        app.click(R.id.layout_nickname).type(R.id.edit_view, "Alice ").click(R.id.btn_confirm);
        app.until(() -> app.top() instanceof ElnolixCloudUserInfoFragment, 3000);
        assertEquals("Alice", app.text(R.id.tv_nickname));
    }

    /** The cloud user sets an avatar, moves the account to a new phone, sets a password by a code texted to it, and signs in with it. */
    @Test
    public void profileChangesAvatarPhoneAndPasswordThenSignsInByPassword() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where the picture is cropped
        cloudLogin("13600136000");
        app.click(R.id.civ_user).click(R.id.layout_img).click(R.id.tv_choose);
        File picture = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(app.activity()).receiveResult(app.outside.get(app.outside.size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.idle();
        String avatar = DMCSDK.getInstance().getCloudUserInfo().getUserImage();
        assertTrue(avatar, avatar.startsWith(System.getProperty("elnolix.cloud.url") + "avatar/"));

        app.click(R.id.layout_phone).click(R.id.btn_change).type(R.id.etbv_input_phone, "13500135000").click(R.id.btn_ok);
        app.type(R.id.setv_sms_code, app.host.smsCode("13500135000"));
        app.until(() -> app.top() instanceof ElnolixCloudUserInfoFragment, 5000);
        assertEquals("手机号更换成功", AppDriver.toast());

        app.click(R.id.layout_password).type(R.id.ver_input, app.host.smsCode("13500135000"));
        app.until(() -> app.top() instanceof ElnolixCLoudPwdChangeFragment, 3000);
        app.type(R.id.etbv_new_pwd, "Secret123").type(R.id.etbv_comfirm_new_pwd, "Secret123").click(R.id.btn_confirm);
        app.until(() -> app.top() instanceof ElnolixCloudLoginFragment, 3000);
        app.click(R.id.tv_login_mode_switch);
        ((CheckBox) app.view(R.id.cb_license)).setChecked(true);
        app.type(R.id.et_phoneNmuber, "13500135000").type(R.id.et_account_pwd, "Secret124").click(R.id.btn_next_step);
        assertTrue(app.top() instanceof ElnolixCloudLoginFragment); // not another password
        app.type(R.id.et_account_pwd, "Secret123").click(R.id.btn_next_step);
        app.until(() -> app.fragment(CloudBindListFragment.class) != null, 5000);
        assertEquals(avatar, DMCSDK.getInstance().getCloudUserInfo().getUserImage());
    }

    /** The user sets a gesture lock; back from the background the app asks for it (a wrong one is refused). */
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

    /** On a phone with a finger enrolled, the user turns on the fingerprint lock; back from the background the app asks for it (a wrong finger is refused). */
    @Test
    public void fingerprintLockGuardsTheAppWhenItComesBack() {
        ShadowFingerprintManager fm = fingerprintLockOn();

        app.backgroundAndBack();
        app.until(() -> app.top() instanceof FingerprintLoginFragment, 3000);
        fm.authenticationFails();
        app.idle();
        assertEquals("指纹不匹配，还可尝试 4 次", AppDriver.toast());
        fm.authenticationSucceeds();
        app.until(() -> app.activity() instanceof MainActivity, 3000);
        assertEquals("指纹验证成功", AppDriver.toast());
    }

    /** Turning the fingerprint lock off asks for the finger first; then the app no longer asks for it. */
    @Test
    public void fingerprintLockIsTurnedOffOnlyWithTheFinger() {
        ShadowFingerprintManager fm = fingerprintLockOn();
        app.click(R.id.btn_fingerprint_allow_switch);
        app.until(() -> app.top() instanceof FingerprintLoginFragment, 3000);
        fm.authenticationSucceeds();
        app.until(() -> app.top() instanceof SecuritySettingFragment, 3000);

        app.backgroundAndBack();
        assertTrue(app.activity() instanceof MainActivity && app.top() instanceof SecuritySettingFragment);
    }

    /** A phone with a finger enrolled and a screen lock: the LAN user turns on the app's fingerprint lock. */
    private ShadowFingerprintManager fingerprintLockOn() {
        shadowOf(app.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fm = Shadow.extract(app.app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        shadowOf(app.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_settings).click(R.id.rl_app_lock).click(R.id.btn_fingerprint_allow_switch);
        return fm;
    }

    /** A PC's login code given as the scan result; the user confirms and the PC is logged in to the account. */
    @Test
    public void scannedCodeLogsInAPc() {
        cloudHome();
        app.until(() -> app.click(R.id.iv_main_oper).shows(R.id.recyclerView_options), 5000); // "+" waits for the space to be known
        app.clickItem(R.id.recyclerView_options, 4, 0);
        app.until(() -> app.top() instanceof QRScanFragment, 3000);
        scan("not a login code");
        assertEquals("此二维码无效，请确认后重新扫码", ((TextView) ((ViewGroup) app.view(R.id.dialog_content)).getChildAt(0)).getText().toString());
        app.click(R.id.tv_btn_comfirm);
        scan("{\"clientID\":\"PC-7\"}");
        app.until(() -> app.top() instanceof QRLoginV2Fragment, 3000);
        assertEquals(PHONE + ":1", app.host.clientLogin("PC-7"));
        app.click(R.id.btn_login);
        assertEquals("授权成功", AppDriver.toast());
        assertEquals(PHONE + ":3", app.host.clientLogin("PC-7"));
    }

    /** A device busy updating its firmware shows the progress screen until it is ready; a damaged one, the fail screen. */
    @Test
    public void busyDeviceShowsProgressUntilReady() {
        app.host.factoryReset();
        app.host.status = 10285;
        app.loginLan();
        app.until(() -> app.activity() instanceof InitProgressActivity, 5000);
        app.host.status = 0; // the update is done
        app.until(() -> app.activity() instanceof MainActivity && app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
    }

    @Test
    public void damagedDeviceShowsTheFailScreen() {
        app.host.factoryReset();
        app.host.status = 20002;
        app.loginLan();
        app.until(() -> app.activity() instanceof DevicePrepareFailActivity, 5000);
    }

    /** The scanner's camera sees a code. */
    private void scan(String code) {
        ViewGroup rim = app.view(R.id.rim);
        ReflectionHelpers.callInstanceMethod(rim.getChildAt(rim.getChildCount() - 1), "onScanned",
                ReflectionHelpers.ClassParameter.from(HmsScan[].class, new HmsScan[]{new HmsScan(code)}));
        app.idle();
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
        bindFoundDevice();
        app.until(() -> app.top() instanceof HomeV3Fragment && app.homeReady(), 10000);
    }

    /** From the bound-device list: add a device, search the LAN and take the one found. */
    private void bindFoundDevice() {
        app.click(R.id.btn_bind_new_device).until(() -> !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 10000);
        app.click(R.id.btn_search_device);
        app.until(() -> ((RecyclerView) app.view(R.id.recycle_device_search)).getAdapter().getItemCount() > 0, 5000);
        app.clickItem(R.id.recycle_device_search, 0, R.id.layout_device);
    }

    private int boundDevices() {
        return ((RecyclerView) app.view(R.id.xrecycle_device_search)).getAdapter().getItemCount();
    }
}
