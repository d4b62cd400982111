package com.elnolix.cloud;

import android.webkit.WebView;

import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.fragment.SendLogFragment;
import com.elnolix.cloud.ui.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Encrypted space, plugins, messages, notifications, help, logs, about, points. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
    private static final String PHONE = "13800138000";
    private final AppDriver app = new AppDriver();

    private void settings() {
        app.loginLan();
        app.click(R.id.tab_me).click(R.id.layout_settings);
    }

    private String page() {
        WebActivity web = app.activity(WebActivity.class);
        return ((TitleBar) web.findViewById(R.id.titleBar)).getTitleText() + " " + shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** About dials the hotline, opens the website under its title and the privacy policy the policy service names. */
    @Test
    public void aboutOpensWebsite() {
        settings();
        System.setProperty("elnolix.policy.url", "http://127.0.0.1:" + app.host.cloudPort + "/");
        try {
            app.click(R.id.rl_about).click(R.id.rl_phone);
            assertEquals("tel:555-0100", app.outside.get(app.outside.size() - 1).getDataString());
            app.click(R.id.rl_website);
            assertEquals("官网 https://www.vendor.example/", page());
            app.activity().onBackPressed();
            app.until(() -> org.robolectric.util.ReflectionHelpers.getField(app.fragment(com.elnolix.cloud.ui.fragment.AboutUsFragment.class), "privacyUrl") != null, 5000);
            app.click(R.id.tv_private);
            assertEquals("《隐私政策》 http://127.0.0.1:" + app.host.cloudPort + "/policy/privacy.html", page());
        } finally {
            System.clearProperty("elnolix.policy.url");
        }
    }

    /** Help opens the FAQ page and the feedback screen; remote assistance, switched on, stays on and the cloud keeps it. */
    @Test
    public void helpOpensFaq() {
        loginCloudAdmin();
        app.click(R.id.tab_me).click(R.id.layout_settings);
        app.click(R.id.rl_help).click(R.id.ll_faq);
        assertEquals(app.app.getString(R.string.DL_My_Settings_Faq) + " https://app.example/mobile/faq", page());
        app.activity(WebActivity.class).finish();
        app.idle().click(R.id.ll_feedback);
        assertTrue(app.top() instanceof com.elnolix.cloud.ui.fragment.FeedBackFragment);
        app.click(R.id.fw_title_back).click(R.id.ll_invite_help);
        com.suke.widget.SwitchButton assist = app.view(R.id.btn_switch);
        assist.setChecked(true);
        app.until(() -> "设置成功".equals(AppDriver.toast()), 5000);
        assertTrue(assist.isChecked());
        app.click(R.id.fw_title_back).click(R.id.ll_invite_help);
        app.until(() -> app.shows(R.id.rl_invite_code) && ((com.suke.widget.SwitchButton) app.view(R.id.btn_switch)).isChecked(), 5000);
    }

    /** Help, send error log: without a contact the user is asked for one; the description and contact reach the device with its logs; the screen closes. */
    @Test
    public void sendsErrorLogToDevice() throws Exception {
        settings();
        app.click(R.id.rl_help).click(R.id.ll_send_error_log);
        app.type(R.id.et_error_describe, "photos do not load").click(R.id.btn_send);
        assertEquals("请填写联系方式", AppDriver.toast());
        app.type(R.id.et_owner_contact, "13800138000");
        app.click(R.id.btn_send).click(R.id.tv_btn_ok);
        app.until(() -> app.fragment(SendLogFragment.class) == null, 5000);
        assertEquals("13800138000\nphotos do not load", new String(java.nio.file.Files.readAllBytes(app.host.file("/.logs/report.txt").toPath()), "UTF-8"));
    }

    /** Failing upload: the app's own log files are zipped, the upload finds no server, the user is told. */
    @Test
    public void appLogUploadFailureIsToasted() throws Exception {
        settings();
        java.io.File logs = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ELNOLIX_LOG");
        logs.mkdirs();
        java.nio.file.Files.write(new java.io.File(logs, "app.log").toPath(), "log".getBytes());
        app.click(R.id.rl_help).click(R.id.ll_send_app_log).click(R.id.tv_btn_ok);
        app.until(() -> app.app.getString(R.string.DL_Toast_Send_Fail).equals(AppDriver.toast()), 8000);
    }

    /** Refused: a LAN-only user has no cloud account to keep the push choice, so the switch is put back. */
    @Test
    public void notificationSwitchPutBackWithoutCloudAccount() {
        settings();
        app.click(R.id.rl_notification_settings);
        com.suke.widget.SwitchButton push = app.view(R.id.sb_app_tip);
        push.setChecked(false);
        app.until(push::isChecked, 5000);
        assertTrue(com.elnolix.cloud.util.SpUtil.getBoolean("CLOUD", "PUSH_STATUS", true));
    }

    /** All functions shows the unread count; a message read drops it; deleting the last ones leaves the empty view. */
    @Test
    public void messageCentreReadsAndDeletes() {
        loginCloudAdmin();
        app.host.message(PHONE, 201, "Disk check", "Your disk is healthy");
        app.host.message(PHONE, 101, "Backup done", "12 photos saved");
        app.host.message(PHONE, 214, "Files offered", "A device offers 3 files");
        app.click(R.id.rl_all_func);
        String notice = app.app.getString(R.string.DL_System_Notice);
        app.until(() -> "3".equals(badge(notice)), 5000);
        tap(R.id.recyclerView_all_function, notice);
        app.until(() -> row(R.id.recyclerView, "Backup done") != null, 5000);
        tap(R.id.recyclerView, "Backup done");
        assertEquals("12 photos saved", app.text(R.id.tv_message_content));
        assertEquals("设备通知", app.text(R.id.tv_message_from));
        app.activity().onBackPressed();
        app.idle();
        tap(R.id.recyclerView, "Files offered"); // a device transfer, turned down: its buttons stay off when opened again
        app.until(() -> app.view(R.id.tv_ignore).isEnabled(), 5000);
        app.click(R.id.tv_ignore).until(() -> !app.view(R.id.btn_go).isEnabled(), 5000);
        app.activity().onBackPressed();
        app.idle();
        tap(R.id.recyclerView, "Files offered");
        app.until(() -> !app.view(R.id.tv_ignore).isEnabled(), 5000);
        app.activity().onBackPressed();
        app.idle().activity().onBackPressed();
        app.until(() -> "1".equals(badge(notice)), 5000);
        tap(R.id.recyclerView_all_function, notice);
        app.until(() -> row(R.id.recyclerView, "Disk check") != null, 5000);
        app.click(R.id.rl_more).click(R.id.layout_select_all).click(R.id.btn_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> app.shows(R.id.layout_empty_container), 5000);
    }

    /** A pull-to-refresh while the list reloads on the return from a message shows that message once. */
    @Test
    public void messageCentreRefreshShowsEachMessageOnce() {
        loginCloudAdmin();
        app.host.message(PHONE, 101, "Backup done", "12 photos saved");
        app.click(R.id.rl_all_func);
        String notice = app.app.getString(R.string.DL_System_Notice);
        app.until(() -> "1".equals(badge(notice)), 5000);
        tap(R.id.recyclerView_all_function, notice);
        app.until(() -> row(R.id.recyclerView, "Backup done") != null, 5000);
        tap(R.id.recyclerView, "Backup done");
        app.activity().onBackPressed(); // the list reloads, and the user pulls to refresh meanwhile
        android.view.View list = app.fragment(com.elnolix.cloud.ui.fragment.MessageCenterFragment.class).getView();
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(list.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        app.idle();
        android.support.v7.widget.RecyclerView rv = app.view(R.id.recyclerView);
        row(R.id.recyclerView, "Backup done");
        int rows = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            rv.getChildAt(i).findViewsWithText(found, "Backup done", android.view.View.FIND_VIEWS_WITH_TEXT);
            rows += found.isEmpty() ? 0 : 1;
        }
        assertEquals(1, rows);
    }

    /** Push: a notification's link (a browsable view intent into the app) opens the message detail screen with the linked message. */
    @Test
    public void pushLinkOpensMessageDetail() {
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .addCategory(android.content.Intent.CATEGORY_BROWSABLE).setPackage(app.app.getPackageName());
        loginCloudAdmin();
        link.putExtra("title", "Disk check").putExtra("content", "Your disk is healthy").putExtra("msgType", "201").putExtra("msgId", "m1").putExtra("url", "https://app.example/m1");
        app.launch(link.setClassName(app.app, app.app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        assertEquals("消息详情", ((com.elnolix.cloud.ui.widget.FileTitleBar) app.view(R.id.titleBar)).getTitleText());
        assertEquals("Disk check 系统消息 Your disk is healthy", app.text(R.id.tv_message_title) + " " + app.text(R.id.tv_message_from) + " " + app.text(R.id.tv_message_content));
        android.os.Bundle shown = app.fragment(com.elnolix.cloud.ui.fragment.MessageCenterDetailFragment.class).getArguments();
        assertEquals("https://app.example/m1 m1", shown.getString("EXT") + " " + shown.getString("MSGID"));
    }

    /** Push: a link into the app that carries no message closes again, with nothing to show. */
    @Test
    public void pushLinkWithoutMessageCloses() {
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .addCategory(android.content.Intent.CATEGORY_BROWSABLE).setPackage(app.app.getPackageName());
        app.launch(link.setClassName(app.app, app.app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        assertEquals(null, app.activity());
    }

    /** Me, points opens the points page for the account; the store, once allowed, signs the account in and opens the shop. */
    @Test
    public void pointsAndStoreOpenTheirPages() {
        loginCloudAdmin();
        app.click(R.id.tab_me).click(R.id.rl_coin);
        com.elnolix.cloud.ui.activity.WebCommunicateActivity coin = app.activity(com.elnolix.cloud.ui.activity.WebCommunicateActivity.class);
        String ak = com.zenribex.dmcsdk.DMCSDK.getInstance().getCloudUserInfo().getAk();
        assertTrue(shadowOf((WebView) coin.findViewById(R.id.webView)).getLastLoadedUrl().contains("integralCenter?token=" + ak + "&"));
        coin.finish();
        app.idle().click(R.id.rl_mall).click(R.id.tv_btn_comfirm);
        WebView shop = app.activity(com.elnolix.cloud.ui.activity.WMActivity.class).findViewById(R.id.wm_webview);
        app.until(() -> shadowOf(shop).getLastLoadedUrl() != null && app.host.storeBound(PHONE), 5000);
        assertEquals("https://shop.example/saas/retail/shop/index", shadowOf(shop).getLastLoadedUrl());
    }

    /** The home grid's plugin box opens the cloud's plugin centre for this device, which it reaches on the LAN. */
    @Test
    public void pluginBoxOpensPluginCentre() {
        loginCloudAdmin();
        app.until(app::homeReady, 10000);
        tap(R.id.recyclerView_advance_function, app.app.getString(R.string.DL_Plugin_Box));
        String url = pluginPage();
        assertTrue(url, url.startsWith(System.getProperty("elnolix.cloud.url") + "plugin-center/plugincenter/?kid=" + com.zenribex.dmcsdk.DMCSDK.getInstance().getSrcToken() + "&"));
        assertTrue(url, url.contains("&deviceId=" + com.elnolix.host.HostStandIns.UUID + "&"));
    }

    /** Where the firmware offers its API through the cloud, the home cards install the Xunlei plugin and open its bind page, and install Baidu's, whose unbound card leads to Baidu's sign-in page. */
    @Test
    public void pluginCardsInstallAndOpen() {
        app.host.factoryReset();
        app.host.pubNetApi = true;
        app.loginCloudAdmin(PHONE);
        app.until(app::homeReady, 10000);
        android.widget.Button xunlei = app.view(R.id.btn_xunlei_install);
        app.until(xunlei::isClickable, 5000);
        xunlei.performClick();
        app.idle().click(R.id.tv_btn_comfirm);
        app.until(() -> app.app.getString(R.string.DL_Btn_Open).contentEquals(xunlei.getText()), 5000);
        xunlei.performClick();
        app.idle();
        String kid = com.zenribex.dmcsdk.DMCSDK.getInstance().getSrcToken();
        assertEquals("http://" + app.host.deviceHost + "/xunlei/bind?kid=" + kid + "&justOne=1", pluginPage());
        app.activity(com.elnolix.cloud.ui.activity.PluginWebActivity.class).finish();
        app.idle().click(R.id.btn_baidu_install).click(R.id.tv_btn_comfirm);
        app.until(() -> app.view(R.id.rl_login).isShown(), 5000);
        app.click(R.id.btn_baidu_login);
        assertTrue(pluginPage(), pluginPage().startsWith(System.getProperty("elnolix.cloud.url") + "bdnetdisk/index?pluginListUrl="));
    }

    /** Baidu's sign-in page gets the whole plugin centre URL, device id included, in its pluginListUrl. */
    @Test
    public void baiduPageGetsTheWholePluginListUrl() {
        app.host.factoryReset();
        app.host.pubNetApi = true;
        app.loginCloudAdmin(PHONE);
        app.until(app::homeReady, 10000);
        app.until(() -> app.view(R.id.btn_baidu_install).isClickable(), 5000);
        app.click(R.id.btn_baidu_install).click(R.id.tv_btn_comfirm);
        app.until(() -> app.view(R.id.rl_login).isShown(), 5000);
        app.click(R.id.btn_baidu_login);
        String inner = android.net.Uri.parse(pluginPage()).getQueryParameter("pluginListUrl");
        assertTrue(inner, inner.contains("&deviceId=" + com.elnolix.host.HostStandIns.UUID + "&"));
    }

    private String pluginPage() {
        return shadowOf((WebView) app.activity(com.elnolix.cloud.ui.activity.PluginWebActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The unread count shown on that row of all functions. */
    private String badge(String title) {
        android.view.View r = row(R.id.recyclerView_all_function, title);
        android.widget.TextView b = r == null ? null : r.findViewById(R.id.tv_transfer_task_size_ponit);
        return b == null || !b.isShown() ? "" : b.getText().toString();
    }

    /** The row of that list that shows the text (the list laid out as on a tall screen), or null. */
    private android.view.View row(int listId, String text) {
        android.support.v7.widget.RecyclerView rv = app.view(listId);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        return null;
    }

    private void tap(int listId, String text) {
        row(listId, text).performClick();
        app.idle();
    }

    /** The cloud account signs in by SMS and binds the device found on the LAN (fresh from the factory). */
    private void loginCloudAdmin() {
        app.host.factoryReset();
        app.loginCloudAdmin(PHONE);
    }

    /** App upgrade: the user cancels the download of the new build; it stops, and the build is not fetched whole. */
    @Test
    public void appUpgradeDownloadStopsOnCancel() throws Exception {
        byte[] chunk = new byte[4096];
        com.sun.net.httpserver.HttpServer slow = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> { // a 1 MB build over a slow line
            ex.sendResponseHeaders(200, 256L * chunk.length);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 256; i++) { out.write(chunk); out.flush(); Thread.sleep(20); }
            } catch (InterruptedException | java.io.IOException e) { /* the app hung up */ }
        });
        slow.start();
        try {
            app.loginLan();
            boolean[] ended = {false};
            new com.elnolix.appupgrade.core.DownloadTask(app.activity(), (ok, path) -> ended[0] = true).execute("http://127.0.0.1:" + slow.getAddress().getPort() + "/app-1.0.1.apk");
            java.io.File apk = new java.io.File(com.elnolix.appupgrade.core.DownloadTask.OTAUPGRADE_FILEPATH, "app-1.0.1.apk");
            app.until(() -> apk.length() > 0, 5000);
            app.tap(app.textView(app.app.getString(com.elnolix.appupgrade.R.string.DM_Update_No)));
            app.until(() -> ended[0], 10000);
            assertTrue(String.valueOf(apk.length()), apk.length() < 256L * chunk.length);
        } finally {
            slow.stop(0);
        }
    }

    /** First step: all functions, encrypted space, not yet enabled: the account is verified first. */
    @Test
    public void encryptedSpaceOffAsksForAccountCode() {
        app.loginLan();
        app.click(R.id.rl_all_func);
        android.support.v7.widget.RecyclerView rv = app.view(R.id.recyclerView_all_function);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        java.util.ArrayList<android.view.View> row = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount() && row.isEmpty(); i++) {
            rv.getChildAt(i).findViewsWithText(row, app.app.getString(R.string.DM_Private_Title), android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!row.isEmpty()) rv.getChildAt(i).performClick();
        }
        app.idle();
        assertTrue(app.describe(), app.top() instanceof com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment);
    }
}
