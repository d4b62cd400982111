package com.elnolix.cloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionDeviceVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSettingsFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.fragment.encryption.ResetEncryptionPwdFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.cloud.ui.fragment.encryption.SetEncryptionPwdFragment;
import com.elnolix.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The encrypted space and its settings. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionJobsTest {
    private static final String PHONE = "13800138000";
    /**
     * JUnit builds a new test instance for each test method, so each test gets a new AppDriver,
     * and its constructor ends whatever the previous test left running.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void freshDevice() {
        // The reset does not empty EFS, so its entries are deleted one by one below. The EFS
        // directory itself is kept.
        app.host.factoryReset();
        for (File f : app.host.file(HostStandIns.EFS).listFiles()) deleteTree(f);
    }

    /** The account is verified by SMS, a password set twice, the space logged in and shown. */
    @Test
    public void enablesAndEntersEncryptedSpace() {
        app.loginCloudAdmin(PHONE);
        openEncryptedSpace();
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.top() instanceof SetEncryptionPwdFragment, 5000);
        // The first entry sets the password and the second confirms it. The idle between them lets
        // the screen switch to its confirm step before the same field is typed into again.
        app.type(R.id.ver_input, "123456").idle().type(R.id.ver_input, "123456");
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
        app.type(R.id.ver_input, "123456");
        app.until(() -> app.top() instanceof EncryptionSpaceFragment, 5000);
        // While the space is shown, the home fragment stays added but hidden.
        assertTrue(app.fragment(HomeV3Fragment.class).isHidden());
        app.tap(R.id.iv_main_oper);
        // Picks the menu entry with that label from the menu the operation button opened.
        tap("文件夹");
        app.type(R.id.et_new_name_input, "Vault");
        app.tap(R.id.tv_btn_comfirm);
        // The folder is checked on the device's disk, not on screen, before the listing is
        // compared.
        app.until(() -> app.host.file(HostStandIns.EFS + "/Vault").isDirectory(), 5000);
        expect(Arrays.asList("Vault"));
    }

    /** A file moved into the space leaves my space; moved within it, then out again to my space. */
    @Test
    public void movesFilesInAndOut() throws Exception {
        File f = app.host.file("/home/admin/notes.txt");
        Files.write(f.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // Made in advance so the listing later shows both Vault and the moved file, in that order.
        app.host.file(HostStandIns.EFS + "/Vault").mkdirs();
        app.loginCloudAdmin(PHONE);
        enable("123456");
        // Leaves the space for the home tab, where the plain file list is reached.
        app.activity().onBackPressed();
        app.idle();
        app.click(R.id.text_dir);
        hold("notes.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_moveto_encryption);
        app.tap(R.id.tv_btn_comfirm);
        app.until(() -> app.host.file(HostStandIns.EFS + "/notes.txt").isFile(), 5000);
        // The move removes the source, so it does not copy.
        assertFalse(f.exists());
        home();
        openEncryptedSpace();
        expect(Arrays.asList("Vault", "notes.txt"));
        hold("notes.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_move);
        tap("Vault");
        // Confirms the folder picked in the destination chooser.
        app.click(R.id.btn_select_comfirm);
        app.until(() -> app.host.file(HostStandIns.EFS + "/Vault/notes.txt").isFile(), 5000);
        expect(Arrays.asList("Vault"));
        tap("Vault");
        hold("notes.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_moveout_encryption);
        // Picks the destination by its label in the chooser.
        tap("我的空间");
        app.click(R.id.btn_select_comfirm);
        app.until(f::isFile, 5000);
        // The content survives the round trip into and out of the encrypted space.
        assertEquals("secret", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** Logging out of the space closes it; entering again asks for its password. */
    @Test
    public void logsOutOfTheSpace() {
        app.loginCloudAdmin(PHONE);
        enable("123456");
        app.click(R.id.rl_more);
        app.click(R.id.btn_exit);
        // Both the space and its settings screen must be gone, because logging out from settings
        // pops them together.
        app.until(() -> app.fragment(EncryptionSpaceFragment.class) == null && app.fragment(EncryptionSettingsFragment.class) == null, 5000);
        openEncryptedSpace();
        // The space still exists, so the app asks for its password instead of setting it up again.
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
    }

    /** The password change checks the old password first; then only the new one opens the space (the old one is refused in the device's words). */
    @Test
    public void changesPasswordAfterCheckingTheOldOne() {
        app.loginCloudAdmin(PHONE);
        enable("123456");
        app.click(R.id.rl_more);
        app.click(R.id.rl_modify_pwd);
        app.type(R.id.ver_input, "654321").idle();
        // A wrong old password keeps the prompt asking for the old password.
        assertEquals("请输入原密码", app.text(R.id.tv_message));
        app.type(R.id.ver_input, "123456").idle();
        app.until(() -> "请输入加密空间密码".equals(app.text(R.id.tv_message)), 5000);
        app.type(R.id.ver_input, "111111").idle().type(R.id.ver_input, "111111");
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
        // After the change, the old password must leave the login screen in place and show the
        // device's refusal as a toast.
        app.type(R.id.ver_input, "123456").idle();
        assertTrue(app.top() instanceof LoginEncryptionFragment);
        assertEquals("加密空间密码错误", AppDriver.toast());
        app.type(R.id.ver_input, "111111");
        app.until(() -> app.top() instanceof EncryptionSpaceFragment, 5000);
    }

    /** A forgotten password is reset after an SMS check; the new one opens the space. */
    @Test
    public void resetsForgottenPassword() {
        app.loginCloudAdmin(PHONE);
        enable("123456");
        app.click(R.id.rl_more);
        app.click(R.id.btn_exit);
        home();
        openEncryptedSpace();
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
        app.click(R.id.tv_forget);
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.top() instanceof ResetEncryptionPwdFragment, 5000);
        app.type(R.id.ver_input, "222222").idle().type(R.id.ver_input, "222222");
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
        app.type(R.id.ver_input, "222222");
        app.until(() -> app.top() instanceof EncryptionSpaceFragment, 5000);
    }

    /** Closing the space takes the typed consent and an SMS code (a wrong one refused); its files are gone, entering asks to set it up again. */
    @Test
    public void closesTheSpaceBySmsCode() throws Exception {
        app.loginCloudAdmin(PHONE);
        enable("123456");
        Files.write(app.host.file(HostStandIns.EFS + "/diary.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        app.click(R.id.rl_more);
        app.click(R.id.rl_reset);
        app.type(R.id.et_new_name_input, "我已了解相关数据风险");
        // Recorded before the tap so the wait below can tell that a new code was sent.
        // String.valueOf keeps the comparison working when no code existed yet.
        String old = app.host.smsCode(PHONE);
        app.tap(R.id.tv_btn_comfirm);
        app.until(() -> app.top() instanceof EncryptionDeviceVerifyCodeFragment && !String.valueOf(old).equals(app.host.smsCode(PHONE)), 5000);
        String code = app.host.smsCode(PHONE);
        // Any code other than the real one is wrong. For example, if the real code is 000000,
        // 111111 is typed; otherwise 000000 is typed.
        app.type(R.id.setv_sms_code, code.equals("000000") ? "111111" : "000000");
        app.until(() -> "您输入的验证码有误，请重新输入！".equals(app.text(R.id.tv_sms_code_error)), 5000);
        // A refused code must leave the space and its files untouched.
        assertTrue(app.host.file(HostStandIns.EFS + "/diary.txt").exists());
        app.type(R.id.setv_sms_code, code);
        app.until(() -> "关闭加密空间成功".equals(AppDriver.toast()), 5000);
        assertFalse(app.host.file(HostStandIns.EFS + "/diary.txt").exists());
        home();
        openEncryptedSpace();
        // After closing, entering starts over at the account SMS check.
        app.until(() -> app.top() instanceof AccountVerifyCodeFragment, 5000);
    }

    /**
     * Depth first, because File.delete fails on a non-empty directory. listFiles returns null for
     * a plain file, which ends the recursion.
     */
    private static void deleteTree(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File c : in) deleteTree(c);
        f.delete();
    }

    /** Back to the home tab. */
    private void home() {
        // Presses back at most five times and stops as soon as the home tab's function list is on
        // screen.
        for (int i = 0; i < 5 && app.find(x -> x.getId() == R.id.recyclerView_advance_function) == null; i++) {
            app.activity().onBackPressed();
            app.idle();
        }
    }

    /** Enables the space with that password through its screens and logs in. */
    private void enable(String pwd) {
        openEncryptedSpace();
        app.type(R.id.ver_input, app.host.smsCode(PHONE));
        app.until(() -> app.top() instanceof SetEncryptionPwdFragment, 5000);
        app.type(R.id.ver_input, pwd).idle().type(R.id.ver_input, pwd);
        app.until(() -> app.top() instanceof LoginEncryptionFragment, 5000);
        app.type(R.id.ver_input, pwd);
        app.until(() -> app.top() instanceof EncryptionSpaceFragment, 5000);
    }

    private void openEncryptedSpace() {
        RecyclerView rv = app.view(R.id.recyclerView_advance_function);
        // A 4000 px tall layout makes the RecyclerView create rows down the whole list, so the
        // entry can be found even below one screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        ArrayList<View> row = new ArrayList<>();
        // Stops after the first row whose text matches the localized title. If no row matches,
        // nothing is tapped and the app only idles.
        for (int i = 0; i < rv.getChildCount() && row.isEmpty(); i++) {
            rv.getChildAt(i).findViewsWithText(row, app.app.getString(R.string.DM_Private_Title), View.FIND_VIEWS_WITH_TEXT);
            if (!row.isEmpty()) rv.getChildAt(i).performClick();
        }
        app.idle();
    }

    /** Waits until the file list on top shows these names. */
    private void expect(List<String> want) {
        try {
            // until throws AssertionError on timeout. The catch re-checks with assertEquals so the
            // failure shows the wanted and the actual names.
            app.until(() -> want.equals(names()), 5000);
        } catch (AssertionError e) {
            assertEquals(want, names());
        }
    }

    private List<String> names() {
        RecyclerView list = app.view(R.id.recyclerView);
        // Same tall layout as above, so every row of a short listing exists as a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_file_name);
            // Rows without a shown name view are skipped, so the result holds only visible names
            // in on-screen order.
            if (name != null && name.isShown()) l.add(name.getText().toString());
        }
        return l;
    }


    private View text(String t) {
        View v = app.textView(t);
        // The message adds the current list names to help tell a missing row from a list that has
        // not loaded yet.
        if (v == null) throw new AssertionError("no \"" + t + "\" on " + app.describe() + names());
        return v;
    }

    /** Taps the text (its row or button: the nearest view that takes taps). */
    private void tap(String t) {
        app.tap(text(t));
    }

    /** A long press on the row that shows the text: the list's select mode. */
    private void hold(String t) {
        // Waits for the name to appear first, because the listing loads in the background and the
        // row may not exist yet.
        app.until(() -> names().contains(t), 5000);
        app.hold(text(t));
    }
}
