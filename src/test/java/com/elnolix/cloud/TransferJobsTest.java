package com.elnolix.cloud;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.OpenInCBActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload, download and the task lists: the jobs of notes/jobs.md rows 31 to 38, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall phone: the lists show all their rows
public class TransferJobsTest {
    private final AppDriver app = new AppDriver();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** The services end with the test, as with the app's process. */
    @After
    public void end() {
        app.host.transferRate = 0;
        for (ServiceController<? extends Service> s : services) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // a service that never got going
            }
        }
    }

    /** Job 31: a file picked on the phone through the "+" dialog lands in the user's space on the device. */
    @Test
    public void uploadsAPhoneFileIntoMySpace() throws IOException {
        login();
        byte[] data = phoneFile("report-31.pdf", 5000);
        tap(R.id.iv_main_oper);
        tap("文件");
        tap("手机");
        tap("report-31.pdf");
        app.click(R.id.btn_upload_confirm);
        app.until(() -> "已添加到上传列表".equals(AppDriver.toast()), 5000);
        awaitFile(app.host.file("/home/admin/report-31.pdf"), data);
    }

    /** Job 32: a file another app shares is saved into the folder picked on the device. */
    @Test
    public void savesAFileSharedByAnotherApp() throws IOException {
        login();
        app.host.file("/public/Docs-32").mkdirs();
        byte[] data = phoneFile("notes-32.txt", 3000);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "notes-32.txt")))
                .setClassName(app.app, OpenInCBActivity.class.getName());
        app.launch(send);
        assertEquals("notes-32.txt", app.text(R.id.tx_file_name));
        app.click(R.id.btn_path_select);
        tap("公共空间");
        tap("public");
        tap("Docs-32");
        app.click(R.id.btn_select_comfirm);
        app.click(R.id.btn_upload_confirm);
        awaitFile(app.host.file("/public/Docs-32/notes-32.txt"), data);
    }

    /** Job 33: a file picked in my space and downloaded arrives in the phone's download folder. */
    @Test
    public void downloadsADeviceFileToThePhone() throws IOException {
        login();
        byte[] data = bytes(7000);
        Files.write(app.host.file("/home/admin/photo-33.jpg").toPath(), data);
        app.click(R.id.text_dir);
        hold("photo-33.jpg");
        app.click(R.id.task_download);
        awaitFile(new File(FileOperationHelper.getInstance().getDownloadPath(), "photo-33.jpg"), data);
    }

    /** Job 34: my downloads lists the files downloaded to the phone; one picked and deleted leaves the phone. */
    @Test
    public void myDownloadsListsAndDeletesDownloadedFiles() throws IOException {
        login();
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "song-34.mp3");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), bytes(4000));
        app.click(R.id.tab_me);
        app.click(R.id.layout_download);
        hold("song-34.mp3");
        app.click(R.id.task_delete);
        confirm();
        app.until(() -> !downloaded.exists(), 5000);
        assertFalse(shown("song-34.mp3"));
    }

    /** Job 35: the transfer list shows a download running, pauses and resumes it, and deletes it with its file. */
    @Test
    public void transferListPausesResumesAndDeletesADownload() throws IOException {
        login();
        byte[] data = bytes(1 << 20);
        Files.write(app.host.file("/home/admin/movie-35.mp4").toPath(), data);
        File phone = new File(FileOperationHelper.getInstance().getDownloadPath(), "movie-35.mp4");
        app.host.transferRate = 128 << 10; // 8 s for the whole file
        app.click(R.id.text_dir);
        hold("movie-35.mp4");
        app.click(R.id.task_download);
        tap(R.id.rl_task_status);
        app.until(() -> services() && shown("movie-35.mp4") && rowText("movie-35.mp4", R.id.tv_task_speed).endsWith("/s"), 5000);
        tapIn("movie-35.mp4", R.id.iv_operate);
        app.until(() -> services() && "已暂停".equals(rowText("movie-35.mp4", R.id.tv_task_speed)), 5000);
        assertTrue(phone.length() < data.length);
        app.host.transferRate = 0;
        tapIn("movie-35.mp4", R.id.iv_operate);
        awaitFile(phone, data);
        app.until(() -> services() && rowText("movie-35.mp4", R.id.tv_transfer_type).equals("下载")
                && rowText("movie-35.mp4", R.id.tv_task_speed).equals("1 MB"), 5000);
        hold("movie-35.mp4");
        tap(R.id.btn_task_delete);
        tap(R.id.tv_delete_checkpoint);
        confirm();
        app.until(() -> services() && !shown("movie-35.mp4") && !phone.exists(), 5000);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void login() {
        app.loginLan();
        // the home page has the device's spaces and has started the task services
        app.until(() -> MainActivity.mTaskInited && App.getInstance().getMySpaceRootPath() != null, 10000);
        services();
        app.idle();
    }

    /** Starts the services the app asked for, as the system does. */
    private boolean services() {
        for (Intent i; (i = shadowOf(app.app).getNextStartedService()) != null; ) {
            try {
                services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    private static byte[] phoneFile(String name, int size) throws IOException {
        byte[] b = bytes(size);
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), b);
        return b;
    }

    private void awaitFile(File f, byte[] data) {
        app.until(() -> {
            try {
                services();
                return f.isFile() && Arrays.equals(data, Files.readAllBytes(f.toPath()));
            } catch (IOException e) {
                return false;
            }
        }, 10000);
    }

    /** The first view on screen (top dialog first) that p accepts, or null. */
    private View find(Predicate<View> p) {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View v = ds.get(i).isShowing() ? find(ds.get(i).getWindow().getDecorView(), p) : null;
            if (v != null) return v;
        }
        return find(app.activity().getWindow().getDecorView(), p);
    }

    private static View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) return r;
        }
        return null;
    }

    private View text(String t) {
        View v = find(x -> x instanceof TextView && t.contentEquals(((TextView) x).getText()));
        if (v == null) throw new AssertionError("no \"" + t + "\" on " + app.describe());
        return v;
    }

    private boolean shown(String t) {
        return find(x -> x instanceof TextView && t.contentEquals(((TextView) x).getText())) != null;
    }

    /** Taps the text (its row or button, the nearest view that takes taps). */
    private void tap(String t) {
        View v = text(t);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.idle();
    }

    /** Taps the view with that id that takes taps (layouts repeat some ids). */
    private void tap(int id) {
        View v = find(x -> x.getId() == id && x.hasOnClickListeners());
        if (v == null) throw new AssertionError("no " + id + " to tap on " + app.describe());
        v.performClick();
        app.idle();
    }

    private void hold(String t) {
        View v = text(t);
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        app.idle();
    }

    /** The row of a list that shows that name. */
    private View row(String name) {
        View v = text(name);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private String rowText(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    private void tapIn(String name, int id) {
        row(name).findViewById(id).performClick();
        app.idle();
    }

    /** Taps OK on the dialog shown. */
    private void confirm() {
        app.click(R.id.tv_btn_comfirm);
    }
}
