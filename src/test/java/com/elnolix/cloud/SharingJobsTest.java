package com.elnolix.cloud;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.activity.WebTmpActivity;
import com.elnolix.network.ServerProperty;
import com.elnolix.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing after the LAN login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall phone: the lists show all their rows
public class SharingJobsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void freshDevice() {
        app.host.factoryReset();
    }

    /** A file in my space gets a share link with an extraction code, copied for handing on. */
    @Test
    public void fileShareLinkIsCopied() throws IOException {
        String link = shareReport();
        assertTrue(link, link.matches("分享链接：http://" + app.host.deviceHost + "/s/\\w+ 提取码：\\w{4}"));
    }

    /** My share links list the links and show the share rules; a link's page opens it and deletes it; edit mode cancels the other. */
    @Test
    public void shareLinkIsListedAndCancelled() throws IOException {
        String link = shareReport();
        String other = shareAgain();
        app.activity().onBackPressed();
        app.idle();
        tap("我的分享");
        app.click(R.id.layout_info);
        assertTrue(app.describe(), app.activity() instanceof WebTmpActivity && app.shows("分享规则"));
        app.activity().onBackPressed();
        app.idle();
        tap("report.txt");
        assertEquals("report.txt", app.text(R.id.tv_share_link_name));
        app.click(R.id.btn_open);
        Intent open = app.outside.get(app.outside.size() - 1);
        assertTrue(open.getDataString(), Intent.ACTION_VIEW.equals(open.getAction()) && (link + other).contains(open.getDataString() + " "));
        app.click(R.id.tv_share_link_info_del_btn).click(R.id.tv_btn_comfirm);
        app.click(R.id.rl_more); // 编辑
        tap("report.txt");
        app.click(R.id.btn_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> app.view(R.id.emptyRl).isShown(), 5000);
    }

    /** Rule: the device keeps three share links at most; a fourth is refused as too many. */
    @Test
    public void shareLinkBeyondTheLimitIsRefused() throws IOException {
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(shareReport(), shareAgain(), shareAgain())).size());
        shareAgain();
        assertEquals(app.app.getString(R.string.DM_Share_Created_Error_Remind), AppDriver.toast());
    }

    /** A share link that opened the app is shown once the device is connected. */
    @Test
    public void receivedShareLinkOpensAfterTheLogin() {
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/s?shareKey=K123"))
                .setClassName(app.app, "com.elnolix.cloud.ui.activity.SplashActivity"));
        app.loginLan();
        app.until(() -> app.activity() instanceof WebCommunicateActivity, 10000);
        String url = shadowOf((android.webkit.WebView) app.view(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerProperty.APP_BASE_URL + "share/s/main/n?shareKey=K123&"));
    }

    /** The LAN login, my space, a long press on report.txt, share, copy link: the clipboard's text. */
    private String shareReport() throws IOException {
        File f = app.host.file("/home/admin/report.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        app.loginLan();
        app.until(app::homeReady, 10000);
        app.click(R.id.text_dir);
        return shareAgain();
    }

    /** A long press on report.txt, share, copy link: the clipboard's text. */
    private String shareAgain() {
        View row = text("report.txt");
        while (!row.isLongClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performLongClick();
        app.idle().click(R.id.task_share).click(R.id.view_share_copy);
        ClipboardManager cm = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void tap(String t) {
        app.tap(text(t));
    }

    private View text(String t) {
        View v = app.find(x -> x instanceof TextView && ((TextView) x).getText().toString().contains(t));
        if (v == null) throw new AssertionError("no \"" + t + "\" on " + app.describe());
        return v;
    }
}
