package com.elnolix.cloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filepicker.loader.MediaCollection;
import com.elnolix.cloud.filepicker.loader.QueryOptions;
import com.elnolix.cloud.filepicker.model.AlbumFolder;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.OpenInCBActivity;
import com.elnolix.cloud.ui.fragment.BackGroundTaskFragment2;
import com.elnolix.cloud.ui.fragment.BackGroundTaskFragment3;
import com.elnolix.cloud.ui.fragment.TaskErrorDetailFragment;
import com.elnolix.cloud.ui.fragment.TaskFragment;
import com.elnolix.network.beans.sharedownload.ShareFile;
import com.elnolix.host.PhoneMedia;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.PicFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload, download and the task lists, and the rules they rest on. */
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

    /** A photo picked on the phone through the "+" dialog lands in the folder picked on the device; a song picked there lands in my space. */
    @Test
    public void uploadsAPhotoIntoAPickedFolder() throws IOException {
        File photo = pickPhoto("beach-31.jpg");
        app.click(R.id.btn_path_select);
        tap("公共空间");
        tap("public");
        app.click(R.id.btn_select_comfirm);
        app.click(R.id.btn_upload_confirm);
        app.until(() -> "已添加到上传列表".equals(AppDriver.toast()), 5000);
        awaitFile(app.host.file("/public/beach-31.jpg"), Files.readAllBytes(photo.toPath()));
        // a song on the phone, through the dialog's audio entry, into my space
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        byte[] song = phoneFile("Music/song-31.mp3", 120 << 10);
        app.tap(R.id.iv_main_oper);
        tap("音频");
        tapIn("song-31.mp3", R.id.layout_cb);
        assertFalse(app.shows("暂无内容"));
        app.click(R.id.btn_upload_confirm);
        awaitFile(app.host.file("/home/admin/song-31.mp3"), song);
    }

    /** A photo picked and then unpicked by "select all" on the photo picker loses its mark. */
    @Test
    public void photoUnpickedBySelectAllLosesItsMark() throws IOException {
        pickPhoto("mark-31.jpg");
        assertEquals(View.VISIBLE, app.view(R.id.iv_mask).getVisibility());
        app.tap(R.id.layout_select_all);
        assertEquals(View.GONE, app.view(R.id.iv_mask).getVisibility());
    }

    /** The picker's list of the phone's media of no single kind (photos and videos alike) gives both, the video as a video. */
    @Test
    public void pickerListsThePhotosAndVideosOfAMixedFolder() throws IOException {
        PhoneMedia.install();
        login();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "photo-45.jpg"));
        phoneFile("clip-45.mp4", 4 << 10);
        List<String> got = new ArrayList<>();
        boolean[] loaded = {false};
        MediaCollection media = new MediaCollection();
        media.onCreate((FragmentActivity) app.activity(), new MediaCollection.MediaCallback() {
            @Override
            public void onMediaLoad(List<PicFile> picFiles) {
                for (PicFile f : picFiles) got.add(f.mName + (f.mType == DMFileCategoryType.E_VIDEO_CATEGORY ? " video" : ""));
                loaded[0] = true;
            }

            @Override
            public void onMediaReset() {
            }
        });
        media.load(new AlbumFolder(QueryOptions.ALBUM_FOLDER_ID_ALL, null, QueryOptions.ALBUM_FOLDER_NAME_ALL, 2,
                DMFileCategoryType.E_OTHER_CATEGORY.ordinal()));
        app.until(() -> loaded[0], 5000);
        Collections.sort(got);
        assertEquals(List.of("clip-45.mp4 video", "photo-45.jpg"), got);
    }

    /** A file another app shares is saved into the folder picked on the device. */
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

    /** A file picked in my space and downloaded arrives in the phone's download folder. */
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

    /** My downloads lists the files downloaded to the phone and counts them; one picked and deleted leaves the phone and the count. */
    @Test
    public void myDownloadsListsAndDeletesDownloadedFiles() throws IOException {
        login();
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "song-34.mp3");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), bytes(4000));
        Files.write(new File(downloaded.getParent(), "clip-34.mp4").toPath(), bytes(4100));
        app.click(R.id.tab_me);
        app.click(R.id.layout_download);
        assertTrue(app.shows("0 个文件夹 ，2 个文件"));
        hold("song-34.mp3");
        app.click(R.id.task_delete);
        confirm();
        app.until(() -> !downloaded.exists(), 5000);
        assertFalse(app.shows("song-34.mp3"));
        assertTrue(app.shows("0 个文件夹 ，1 个文件"));
    }

    /** The transfer list shows a download running, pauses and resumes it, and deletes it with its file. */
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
        app.tap(R.id.rl_task_status);
        app.until(() -> services() && app.shows("movie-35.mp4") && rowText("movie-35.mp4", R.id.tv_task_speed).endsWith("/s"), 5000);
        tapIn("movie-35.mp4", R.id.iv_operate);
        app.until(() -> services() && "已暂停".equals(rowText("movie-35.mp4", R.id.tv_task_speed)), 5000);
        assertTrue(phone.length() < data.length);
        app.host.transferRate = 0;
        tapIn("movie-35.mp4", R.id.iv_operate);
        awaitFile(phone, data);
        app.until(() -> services() && rowText("movie-35.mp4", R.id.tv_transfer_type).equals("下载")
                && rowText("movie-35.mp4", R.id.tv_task_speed).equals("1 MB"), 5000);
        hold("movie-35.mp4");
        tapIn(TaskFragment.class, R.id.btn_task_delete);
        app.tap(R.id.tv_delete_checkpoint);
        confirm();
        app.until(() -> services() && !app.shows("movie-35.mp4") && !phone.exists(), 5000);
    }

    /** A copy made in my space shows in the copy/move list with its details, and is deleted from it. */
    @Test
    public void copyTaskListShowsDetailsAndDeletes() throws IOException {
        login();
        byte[] data = bytes(6000);
        Files.write(app.host.file("/home/admin/photo-36.jpg").toPath(), data);
        app.click(R.id.text_dir);
        hold("photo-36.jpg");
        app.tap(R.id.task_copy);
        tap("公共空间");
        tap("public");
        app.tap(R.id.btn_select_comfirm);
        assertArrayEquals(data, Files.readAllBytes(app.host.file("/public/photo-36.jpg").toPath()));
        app.tap(R.id.rl_task_status);
        tap("复制移动");
        tap("photo-36.jpg");
        assertTrue(app.shows("将 photo-36.jpg"));
        assertTrue(app.shows("已写入：1个文件，0个目录，总大小5.86 KB"));
        back(1);
        hold("photo-36.jpg");
        tapIn(BackGroundTaskFragment2.class, R.id.btn_task_delete);
        confirm();
        assertFalse(app.shows("photo-36.jpg"));
        assertArrayEquals(data, Files.readAllBytes(app.host.file("/public/photo-36.jpg").toPath()));
    }

    /** A copy running on the device is paused from its row in the copy/move list, stops writing, and resumed runs to its end. */
    @Test
    public void copyTaskPausesAndResumesFromItsRow() throws IOException {
        File target = slowCopy("film-36.mp4");
        tapIn("film-36.mp4", R.id.iv_operate);
        app.until(() -> "已暂停".equals(rowText("film-36.mp4", R.id.tv_file_size)), 5000);
        assertStill(target);
        tapIn("film-36.mp4", R.id.iv_operate);
        app.until(() -> "等待中".equals(rowText("film-36.mp4", R.id.tv_file_size)), 5000);
        app.host.transferRate = 0;
        awaitFile(target, Files.readAllBytes(app.host.file("/home/admin/film-36.mp4").toPath()));
    }

    /** The list's "pause all" stops every running copy, "start all" sets them going again. */
    @Test
    public void copyListPausesAndStartsAll() throws IOException {
        File target = slowCopy("album-36.zip");
        tap("全部暂停");
        app.until(() -> "已暂停".equals(rowText("album-36.zip", R.id.tv_file_size)) && app.shows("全部开始"), 5000);
        assertStill(target);
        app.host.transferRate = 0;
        tap("全部开始");
        awaitFile(target, Files.readAllBytes(app.host.file("/home/admin/album-36.zip").toPath()));
    }

    /** A running copy deleted from the list is gone from it and from the device, and leaves no partial file at the target. */
    @Test
    public void runningCopyDeletedLeavesNoPartialFile() throws IOException {
        File target = slowCopy("disk-36.iso");
        hold("disk-36.iso");
        tapIn(BackGroundTaskFragment2.class, R.id.btn_task_delete);
        confirm();
        app.until(() -> !app.shows("disk-36.iso") && !target.exists(), 5000);
        assertTrue(app.host.file("/home/admin/disk-36.iso").exists());
    }

    /** A file a share link's page saved onto the device shows in the share-save list, and is deleted from it. */
    @Test
    public void shareSaveListShowsASavedFileAndDeletesIt() throws IOException {
        login();
        byte[] data = bytes(9000);
        File shared = app.host.file("/home/friend-37/trip-37.jpg");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), data);
        // the share link's web page asks the device to save the shared file (the app's share-download API, as the page calls it)
        ShareFile file = new Gson().fromJson("{\"name\":\"trip-37.jpg\",\"url\":\"http://" + app.host.deviceHost
                + "/file?path=/home/friend-37/trip-37.jpg\"}", ShareFile.class);
        assertEquals(0, HttpServiceApi.getInstance().getFileManagerModule().getFileShareDownload()
                .saveFiles(DMCSDK.getInstance().getSrcToken(), DMCSDK.getInstance().getConnectingDevice().getUuid(), "s37", "k37",
                        Collections.singletonList(file)).toBlocking().first().getErrorCode());
        File saved = app.host.file("/home/admin/trip-37.jpg");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        app.tap(R.id.rl_task_status);
        tap("后台任务");
        hold("trip-37.jpg");
        tapIn(BackGroundTaskFragment3.class, R.id.btn_task_delete);
        confirm();
        assertFalse(app.shows("trip-37.jpg"));
        assertTrue(saved.exists());
    }

    /** With the conflict strategy set to keep the newest, an upload replaces the file of that name on the device. */
    @Test
    public void keepNewestSettingReplacesAFileOfTheSameName() throws IOException {
        login();
        Files.write(app.host.file("/home/admin/plan-38.pdf").toPath(), bytes(100));
        app.click(R.id.tab_me);
        app.click(R.id.layout_settings);
        app.click(R.id.rl_usual_settings);
        assertEquals("重命名（+1）", app.text(R.id.tx_strategy));
        app.click(R.id.rl_strategy_settings);
        app.tap(R.id.tv_cover);
        assertEquals("保留最新", app.text(R.id.tx_strategy));
        back(2);
        byte[] data = phoneFile("plan-38.pdf", 3800);
        upload("plan-38.pdf");
        awaitFile(app.host.file("/home/admin/plan-38.pdf"), data);
        assertFalse(app.host.file("/home/admin/plan-38(1).pdf").exists());
    }

    /** A file of that name already at the target: an upload and a download each keep both, the new one renamed (+1). */
    @Test
    public void transfersToATakenNameKeepBoth() throws IOException {
        login();
        byte[] old = bytes(100), up = phoneFile("memo-r1.txt", 2500), down = bytes(2600);
        Files.write(app.host.file("/home/admin/memo-r1.txt").toPath(), old);
        Files.write(app.host.file("/home/admin/clip-r1.mp4").toPath(), down);
        File phone = new File(FileOperationHelper.getInstance().getDownloadPath(), "clip-r1.mp4");
        phone.getParentFile().mkdirs();
        Files.write(phone.toPath(), old);
        upload("memo-r1.txt");
        awaitFile(app.host.file("/home/admin/memo-r1(1).txt"), up);
        assertArrayEquals(old, Files.readAllBytes(app.host.file("/home/admin/memo-r1.txt").toPath()));
        app.click(R.id.text_dir);
        hold("clip-r1.mp4");
        app.click(R.id.task_download);
        awaitFile(new File(phone.getParent(), "clip-r1(1).mp4"), down);
        assertArrayEquals(old, Files.readAllBytes(phone.toPath()));
    }

    /** Transfers over mobile data only: once the user allows Wi-Fi alone, neither an upload nor a download starts without Wi-Fi. */
    @Test
    public void wifiOnlyHoldsTransfersOnMobileData() throws IOException {
        login();
        app.click(R.id.tab_me);
        app.click(R.id.layout_settings);
        app.click(R.id.rl_task_settings);
        assertTrue(((SwitchButton) app.view(R.id.btn_transfer_allow_switch)).isChecked());
        app.click(R.id.btn_transfer_allow_switch);
        back(2);
        phoneFile("draft-r2.doc", 1200);
        Files.write(app.host.file("/home/admin/song-r2.mp3").toPath(), bytes(1300));
        app.tap(R.id.iv_main_oper);
        tap("文件");
        tap("手机");
        tap("draft-r2.doc");
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        app.click(R.id.btn_upload_confirm);
        assertTrue(app.shows("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传下载”"));
        app.tap(R.id.tv_btn_cancel);
        back(1);
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        app.click(R.id.tab_main);
        app.click(R.id.text_dir);
        hold("song-r2.mp3");
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        app.click(R.id.task_download);
        assertTrue(app.shows("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传下载”"));
        app.idle();
        assertFalse(app.host.file("/home/admin/draft-r2.doc").exists());
        assertFalse(new File(FileOperationHelper.getInstance().getDownloadPath(), "song-r2.mp3").exists());
    }

    /** An upload whose file went missing fails; the task list shows the failure, and once the file is back a retry sends it. */
    @Test
    public void failedUploadIsRetried() throws IOException {
        login();
        byte[] data = phoneFile("scan-r3.pdf", 4100);
        File onPhone = new File(Environment.getExternalStorageDirectory(), "scan-r3.pdf");
        app.tap(R.id.iv_main_oper);
        tap("文件");
        tap("手机");
        tap("scan-r3.pdf");
        assertTrue(onPhone.delete());
        app.click(R.id.btn_upload_confirm);
        app.tap(R.id.rl_task_status);
        String failed = ErrorMessageExchange.getTransferErrorMessage(-1);
        app.until(() -> services() && app.shows("scan-r3.pdf") && failed.equals(rowText("scan-r3.pdf", R.id.tv_task_speed)), 5000);
        tap("scan-r3.pdf");
        assertTrue(app.top() instanceof TaskErrorDetailFragment);
        back(1);
        Files.write(onPhone.toPath(), data);
        tapIn("scan-r3.pdf", R.id.iv_operate);
        awaitFile(app.host.file("/home/admin/scan-r3.pdf"), data);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void login() {
        app.loginLan();
        // the home page has the device's spaces and has started the task services
        app.until(() -> MainActivity.mTaskInited && App.getInstance().getMySpaceRootPath() != null, 10000);
        services();
        app.idle();
    }

    /** Logs in with a photo of that name in the phone's camera folder, and picks it on the "+" dialog's photo picker. */
    private File pickPhoto(String name) throws IOException {
        PhoneMedia.install();
        login();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        app.tap(R.id.iv_main_oper);
        tap("照片");
        app.tap(R.id.layout_operatinobtn0);
        return photo;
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

    /** A copy of a 1 MB file in my space into public, slow enough to watch; the copy/move list open on it while it runs. */
    private File slowCopy(String name) throws IOException {
        login();
        Files.write(app.host.file("/home/admin/" + name).toPath(), bytes(1 << 20));
        File target = app.host.file("/public/" + name);
        app.host.transferRate = 64 << 10; // 16 s for the whole file
        app.click(R.id.text_dir);
        hold(name);
        app.tap(R.id.task_copy);
        tap("公共空间");
        tap("public");
        app.tap(R.id.btn_select_comfirm);
        app.tap(R.id.rl_task_status);
        tap("复制移动");
        app.until(() -> app.shows(name) && rowText(name, R.id.tv_file_size).startsWith("已写入："), 5000);
        return target;
    }

    /** The file stopped short and stays so. */
    private static void assertStill(File f) {
        long size = f.length();
        assertTrue(size < 1 << 20);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(size, f.length());
    }

    /** Uploads a file from the phone's storage into my space through the "+" dialog. */
    private void upload(String name) {
        app.click(R.id.tab_main);
        app.tap(R.id.iv_main_oper);
        tap("文件");
        tap("手机");
        tap(name);
        app.click(R.id.btn_upload_confirm);
    }

    /** The user presses back n times. */
    private void back(int n) {
        for (int i = 0; i < n; i++) {
            app.activity().onBackPressed();
            app.idle();
        }
    }

    /** The phone's connection changes to that network. */
    private void network(int type, String name) {
        ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(AppDriver.network(type, name));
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


    private View text(String t) {
        View v = app.textView(t);
        // not in sight: the user scrolls the lists on screen down to it
        for (View rv : v != null ? new ArrayList<View>() : lists()) {
            RecyclerView list = (RecyclerView) rv;
            for (int i = 0; v == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                v = app.textView(t);
            }
        }
        if (v == null) {
            List<String> texts = new ArrayList<>();
            app.find(x -> x instanceof TextView && ((TextView) x).length() > 0 && !texts.add(((TextView) x).getText().toString()));
            throw new AssertionError("no \"" + t + "\" on " + app.describe() + " " + texts + " toast " + AppDriver.toast());
        }
        return v;
    }

    private List<View> lists() {
        List<View> l = new ArrayList<>();
        app.find(x -> x instanceof RecyclerView && ((RecyclerView) x).getAdapter() != null && !l.add(x));
        return l;
    }

    /** Taps the text (its row or button, the nearest view that takes taps). */
    private void tap(String t) {
        app.tap(text(t));
    }

    private void hold(String t) {
        app.hold(text(t));
    }

    /** The row of a list that shows that name. */
    private View row(String name) {
        View v = text(name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private String rowText(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    private void tapIn(String name, int id) {
        row(name).findViewById(id).performClick();
        app.idle();
    }

    /** Taps a view of that page (the task list's pages repeat their ids). */
    private void tapIn(Class<? extends android.support.v4.app.Fragment> page, int id) {
        app.fragment(page).getView().findViewById(id).performClick();
        app.idle();
    }

    /** Taps OK on the dialog shown. */
    private void confirm() {
        app.tap(R.id.tv_btn_comfirm);
    }
}
