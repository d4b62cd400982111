package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.backup.MultiFileObserver;
import com.elnolix.cloud.ui.activity.ImageLocationInfoListFragment;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.AlbumDateFragment;
import com.elnolix.cloud.ui.fragment.AlbumImgMapFragment;
import com.elnolix.cloud.ui.fragment.AlbumMonthFragment;
import com.elnolix.cloud.ui.fragment.AlbumSettingFragment;
import com.elnolix.cloud.ui.fragment.BackupWeChatFileFragment;
import com.elnolix.cloud.ui.fragment.FilePictureFragment;
import com.elnolix.cloud.ui.fragment.TaskBackupFragment;
import com.elnolix.host.HostStandIns;
import com.elnolix.host.PhoneMedia;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** The album tab (timeline, albums, map), adding to a shared album, and the backups; the low-battery pause of a backup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AlbumBackupJobsTest {
    private static final long JULY_2017 = 1500000000000L;
    /** The album backup's folder on the device when none is chosen. */
    private static final String ALBUM_BACKUP = "/home/admin/来自robolectric的相册备份";
    private AppDriver d;
    private HostStandIns host;

    @Before
    public void start() throws Exception {
        d = new AppDriver();
        host = d.host;
        // the device as the other tests left it, without their files; the album backup's folder is there
        for (File top : host.file("/").listFiles()) if (!top.getName().startsWith(".")) deleteFiles(top);
        host.file(ALBUM_BACKUP).mkdirs();
        // the device's photos: two from today at a place, one older one that carries no position
        photo(host.file("/public/photos/a.jpg"), System.currentTimeMillis(), 30.60, 104.40);
        photo(host.file("/public/photos/b.jpg"), System.currentTimeMillis(), 30.61, 104.41);
        photo(host.file("/home/admin/trip/c.jpg"), JULY_2017, 0, 0);
        PhoneMedia.install();
        // the phone's battery, as the system announces it
        d.app.sendStickyBroadcast(battery(80));
        d.loginLan();
    }

    @Test
    public void timelineByDateWithCalendarJump() throws Exception {
        d.click(R.id.tab_album);
        // the timeline was made while the device was not yet logged in: the user pulls it to load
        View timeline = d.fragment(AlbumDateFragment.class).getView();
        pull(timeline.findViewById(R.id.swipeRefreshLayout));
        assertEquals("0 个视频 ，3 张照片", ((TextView) timeline.findViewById(R.id.tv_msg)).getText().toString());
        // the calendar lists the months that have photos; July 2017 opens that month
        d.click(R.id.rl_more);
        RecyclerView months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_month);
        months.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 400, 1600);
        List<String> shown = texts(months, R.id.tv_item);
        assertEquals(List.of(Calendar.getInstance().get(Calendar.MONTH) + 1 + "月", "", "7月"), shown);
        months.getChildAt(2).performClick();
        d.idle();
        View month = d.fragment(AlbumMonthFragment.class).getView();
        assertEquals("2017年7月", ((TextView) month.findViewById(R.id.fw_title_text)).getText().toString());
        d.until(() -> !texts(month.findViewById(R.id.pic_file_rcv), R.id.text1).isEmpty(), 5000);
        assertEquals(List.of(new java.text.SimpleDateFormat("yyyy/MM/dd EEEE").format(JULY_2017)), texts(month.findViewById(R.id.pic_file_rcv), R.id.text1));
    }

    /** A folder deleted from the files tab leaves the timeline; a folder whose name begins the same keeps its photos there. */
    @Test
    public void aDeletedFolderLeavesTheTimelineButNotItsNamesake() throws Exception {
        photo(host.file("/public/photos2/d.jpg"), System.currentTimeMillis(), 0, 0);
        d.click(R.id.tab_album);
        AlbumDateFragment dates = d.fragment(AlbumDateFragment.class);
        pull(dates.getView().findViewById(R.id.swipeRefreshLayout));
        assertEquals("0 个视频 ，4 张照片", ((TextView) dates.getView().findViewById(R.id.tv_msg)).getText().toString());
        d.click(R.id.tab_file);
        d.until(() -> d.shows("public"), 5000);
        d.tap(d.textView("public"));
        d.until(() -> d.shows("photos2"), 5000);
        d.hold(d.textView("photos"));
        d.click(R.id.task_delete);
        d.tap(R.id.tv_btn_comfirm);
        d.until(() -> "删除成功".equals(AppDriver.toast()), 5000);
        Field grid = AlbumDateFragment.class.getDeclaredField("pictureView");
        grid.setAccessible(true);
        Object pictures = grid.get(dates);
        List<String> left = new ArrayList<>();
        d.until(() -> {
            left.clear();
            try {
                for (Object f : (List<?>) pictures.getClass().getMethod("getAllFiles").invoke(pictures)) left.add(((com.zenribex.dmcsdk.model.DMFile) f).mPath);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !left.contains("/public/photos/a.jpg");
        }, 5000);
        assertEquals(List.of("/home/admin/trip/c.jpg", "/public/photos2/d.jpg"), sorted(left.toArray(new String[0])));
    }

    @Test
    public void mediaAlbumsAndHidingAnAlbum() {
        d.click(R.id.tab_album);
        tapText(d.view(R.id.magic_indicator), "相册");
        assertEquals(List.of("photos", "trip"), texts(d.view(R.id.albumView), R.id.tv_album_name));
        tapText("photos");
        assertNotNull(d.fragment(FilePictureFragment.class));
        assertEquals("0 个视频 ，2 张照片", d.text(R.id.tv_msg));
        d.activity().onBackPressed();
        d.idle();
        d.click(R.id.rl_more);
        assertNotNull(d.fragment(AlbumSettingFragment.class));
        View tripRow = (View) findText(d.view(R.id.xrv_album_setting), "trip").getParent();
        tripRow.findViewById(R.id.btn_hide_switch).performClick();
        d.idle();
        d.activity().onBackPressed();
        d.idle();
        assertEquals(List.of("photos"), texts(d.view(R.id.albumView), R.id.tv_album_name));
        assertTrue(host.file("/home/admin/trip/c.jpg").isFile());
    }

    /** In an album's photos, pressing the quick-scroll handle shows the date bubble beside it. */
    @Test
    public void quickScrollHandleShowsTheDateBubble() throws Exception {
        d.click(R.id.tab_album);
        tapText(d.view(R.id.magic_indicator), "相册");
        tapText("photos");
        View album = d.fragment(FilePictureFragment.class).getView();
        // the user moves the list a little, which brings the handle out, then presses the handle
        RecyclerView list = album.findViewById(R.id.pic_file_rcv);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 380; y >= 200; y -= 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 200, 0));
        d.idle();
        View scroller = album.findViewById(R.id.quickscroll);
        View handle = ReflectionHelpers.getField(scroller, "handleBar");
        assertTrue(handle.isShown());
        t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle.getWidth() / 2f, handle.getHeight() / 2f, 0));
        View bubble = ReflectionHelpers.getField(scroller, "scrollIndicator");
        assertTrue(bubble.findViewById(R.id.tv_indicator_day).isShown());
    }

    @Test
    public void mapAlbumGroupsThePhotosByTheirPositions() {
        d.click(R.id.tab_album);
        tapText(d.view(R.id.magic_indicator), "地点");
        View map = d.view(R.id.bmapView);
        // the map centres where the app starts it (30.6, 104.4), where both photos were taken: the user
        // taps their group there once the map has grouped them (on its own thread)
        d.until(() -> {
            tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 2);
            return d.idle(300).fragment(ImageLocationInfoListFragment.class) != null;
        }, 10000);
        int photos = 0;
        for (com.baidu.mapapi.clusterutil.clustering.Cluster<?> c : ImageLocationInfoListFragment.dataList) photos += c.getItems().size();
        assertEquals(2, photos);
    }

    /** Swiped from the map to the grid, the places album shows the photos that carry a position. */
    @Test
    public void mapAlbumsGridShowsThePhotosWithAPosition() {
        d.click(R.id.tab_album);
        tapText(d.view(R.id.magic_indicator), "地点");
        ViewPager pages = d.fragment(AlbumImgMapFragment.class).getView().findViewById(R.id.viewPager);
        pages.setCurrentItem(1); // the user swipes from the map to the grid
        ViewGroup grid = d.idle().view(R.id.x_recycle_pic_location_grid);
        d.until(() -> d.idle(300).find(v -> v.getId() == R.id.iv_pic && v.getParent().getParent() == grid) != null, 10000);
        int photos = 0;
        for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i).findViewById(R.id.iv_pic) != null) photos++;
        assertEquals(2, photos);
    }

    @Test
    public void addPhotosToASharedAlbumThroughItsWebPage() throws Exception {
        host.file("/public/shared/family").mkdirs();
        d.click(R.id.tab_album);
        View timeline = d.fragment(AlbumDateFragment.class).getView();
        pull(timeline.findViewById(R.id.swipeRefreshLayout));
        // a long press selects the photo; "more" offers adding it to a shared album, a web page
        timeline.findViewById(R.id.piv_line_icon0).performLongClick();
        d.idle();
        timeline.findViewById(R.id.task_more).performClick();
        d.idle();
        d.click(R.id.ll_addto_sharealbum);
        WebCommunicateActivity page = d.activity(WebCommunicateActivity.class);
        assertNotNull(page);
        // the page (its bridge calls played here) asks for the chosen photos, then adds them to the album's folder
        WebView web = page.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("MyJavascriptInterface");
        Method request = bridge.getClass().getMethod("request", String.class);
        request.invoke(bridge, "{\"cmd\":11}");
        d.idle();
        String chosen = shadowOf(web).getLastEvaluatedJavascript();
        String path = chosen.replaceAll("(?s).*\"path\":\"([^\"]+)\".*", "$1");
        assertTrue(chosen, path.startsWith("/public/photos/"));
        request.invoke(bridge, "{\"cmd\":3,\"param\":{\"type\":0,\"desPath\":\"/public/shared/family\",\"file_list\":[{\"path\":\"" + path + "\",\"is_dir\":0}]}}");
        d.until(() -> host.file("/public/shared/family/" + new File(path).getName()).isFile(), 10000);
        d.until(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"cmd\":3"), 5000);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"error_code\":0"));
        assertTrue(host.file(path).isFile());
    }

    @Test
    public void cameraAlbumBackupIntoTheChosenDeviceFolder() throws Exception {
        photo(new File(camera(), "IMG_1.jpg"), System.currentTimeMillis() - 60000, 0, 0);
        photo(new File(camera(), "IMG_2.jpg"), System.currentTimeMillis() - 30000, 0, 0);
        host.file("/home/admin/Phone/older").mkdirs();
        d.click(R.id.tv_backup_settings);
        // the target: another folder of the user's space
        d.click(R.id.rl_backup_path_setting);
        d.click(R.id.tv_select_other);
        tapText("Phone");
        d.click(R.id.btn_select_comfirm);
        d.click(R.id.fw_txt_right);
        assertTrue(d.text(R.id.tx_backPath), d.text(R.id.tx_backPath).endsWith("Phone"));
        // start, then choose the phone's camera album
        switchOver(R.id.btn_media_switch);
        d.click(R.id.rl_select_album);
        assertEquals(List.of("Camera"), texts(d.view(R.id.albumView), R.id.tv_album_name));
        d.clickItem(R.id.albumView, 0, 0);
        d.activity().onBackPressed();
        d.until(() -> host.file("/home/admin/Phone/IMG_2.jpg").length() == new File(camera(), "IMG_2.jpg").length(), 10000);
        assertTrue(host.file("/home/admin/Phone/IMG_1.jpg").isFile());
        // stop, confirmed: the switch stays off and the album choice goes away
        switchOver(R.id.btn_media_switch);
        d.click(R.id.tv_btn_comfirm);
        assertFalse(((com.suke.widget.SwitchButton) d.view(R.id.btn_media_switch)).isChecked());
        assertEquals(View.GONE, d.view(R.id.rl_select_album).getVisibility());
    }

    @Test
    public void weChatAndQqFilesBackedUpByKind() throws Exception {
        File sd = android.os.Environment.getExternalStorageDirectory();
        photo(new File(sd, "Pictures/WeiXin/wx_1.jpg"), System.currentTimeMillis(), 0, 0);
        write(new File(sd, "tencent/MicroMsg/Download/plan.pdf"), 3000);
        write(new File(sd, "tencent/QQfile_recv/notes.txt"), 2000);
        photo(new File(sd, "tencent/QQfile_recv/qq_1.jpg"), System.currentTimeMillis(), 0, 0);
        d.click(R.id.tab_me);
        d.click(R.id.layout_file_backup);
        // WeChat: pictures only
        switchOver(R.id.btn_wechat_switch);
        switchOver(R.id.wx_album_switch);
        d.activity().onBackPressed();
        d.idle();
        // QQ: documents only
        switchOver(R.id.btn_qq_switch);
        switchOver(R.id.qq_doc_switch);
        d.activity().onBackPressed();
        d.idle();
        String files = "/home/admin/来自robolectric的文件备份/";
        d.until(() -> host.file(files + "QQ备份/notes.txt").isFile() && host.file(files + "微信备份/wx_1.jpg").isFile(), 10000);
        assertFalse(host.file(files + "微信备份/plan.pdf").exists());
        assertFalse(host.file(files + "QQ备份/qq_1.jpg").exists());
        // by hand: the WeChat files page, a document picked and backed up into a folder the user chooses
        host.file("/home/admin/Docs").mkdirs();
        d.click(R.id.rl_select_wechat);
        View row = (View) findText(d.fragment(BackupWeChatFileFragment.class).getView(), "plan.pdf").getParent();
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        d.idle();
        d.click(R.id.btn_file_backup_upload);
        tapText(d.app.getString(R.string.DL_Home_Myspace));
        tapText("Docs");
        d.click(R.id.btn_select_comfirm);
        d.until(() -> host.file("/home/admin/Docs/plan.pdf").length() == 3000, 10000);
    }

    /** Five file backup folders are kept: a sixth one picked takes the oldest one's place for the QQ files as well. */
    @Test
    public void aSixthFileBackupFolderTakesTheOldestPlace() throws Exception {
        for (String f : new String[]{"A", "B", "C"}) host.file("/home/admin/P/" + f).mkdirs();
        write(new File(android.os.Environment.getExternalStorageDirectory(), "tencent/QQfile_recv/notes.txt"), 2000);
        d.click(R.id.tab_me);
        d.click(R.id.layout_file_backup);
        for (String[] pick : new String[][]{{"P", "A"}, {"P", "B"}, {"P", "C"}, {"P"}, {"trip"}}) {
            d.click(R.id.rl_backup_path_setting);
            d.click(R.id.tv_select_other);
            for (String folder : pick) tapText(folder);
            d.click(R.id.btn_select_comfirm);
            d.click(R.id.fw_txt_right);
        }
        switchOver(R.id.btn_qq_switch);
        switchOver(R.id.qq_doc_switch);
        d.activity().onBackPressed();
        d.until(() -> host.file("/home/admin/trip/QQ备份/notes.txt").isFile(), 10000);
    }

    /** The watch on the phone's WeChat, QQ and camera folders, stopped and started again, backs a new WeChat picture up into the WeChat backup folder. */
    @Test
    public void aNewWeChatPictureAfterTheFolderWatchStartsAgain() throws Exception {
        File sd = android.os.Environment.getExternalStorageDirectory();
        for (String f : new String[]{"Pictures/WeiXin", "tencent/MicroMsg/WeiXin", "tencent/MicroMsg/Download", "Android/data/com.tencent.mm/MicroMsg/Download",
                "DCIM/Camera", "Pictures/QQ", "tencent/QQfile_recv", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "tencent/QQ_Images",
                "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo"}) new File(sd, f).mkdirs();
        photo(new File(sd, "Pictures/WeiXin/wx_1.jpg"), System.currentTimeMillis(), 0, 0);
        // the watch of this test's phone (an earlier test's one watched its own folders); its folder walk runs at once
        ReflectionHelpers.setStaticField(MultiFileObserver.class, "multiFileObserver", null);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            MultiFileObserver.getInstance().startWatching();
            MultiFileObserver.getInstance().stopWatching();
            MultiFileObserver.getInstance().startWatching();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        d.click(R.id.tab_me);
        d.click(R.id.layout_file_backup);
        switchOver(R.id.btn_wechat_switch);
        switchOver(R.id.wx_album_switch);
        d.activity().onBackPressed();
        String weChat = "/home/admin/来自robolectric的文件备份/微信备份/";
        d.until(() -> host.file(weChat + "wx_1.jpg").isFile(), 10000);
        photo(new File(sd, "Pictures/WeiXin/wx_2.jpg"), System.currentTimeMillis(), 0, 0);
        d.until(() -> host.file(weChat + "wx_2.jpg").isFile(), 10000);
    }

    @Test
    public void backupTaskListShowsTheFinishedAlbumBackup() throws Exception {
        photo(new File(camera(), "IMG_1.jpg"), System.currentTimeMillis() - 60000, 0, 0);
        photo(new File(camera(), "IMG_2.jpg"), System.currentTimeMillis() - 30000, 0, 0);
        backUpCameraAlbum();
        d.activity().onBackPressed();
        d.idle();
        d.click(R.id.ll_state_open);
        View tasks = d.fragment(TaskBackupFragment.class).getView().findViewById(R.id.recyclerView);
        d.until(() -> texts(tasks, R.id.tv_task_speed).contains("已传输：2"), 10000);
        assertEquals(List.of("相册备份"), texts(tasks, R.id.tv_file_name));
    }

    /**
     * The device's LAN requests go unanswered, so the home has no space root; where the backup pages ask for
     * the space list, the failed request ends their wait.
     */
    @Test
    public void backupSettingsWithoutTheSpaceList() {
        host.lanDown = true;
        try {
            d.launch();
            d.loginLan();
            String waiting = d.app.getString(R.string.DL_Remind_Waiting);
            d.click(R.id.tv_backup_settings);
            assertFalse(d.shows(waiting));
            assertEquals(d.app.getString(R.string.DL_Toast_Operate_Fail), AppDriver.toast());
            d.click(R.id.rl_backup_path_setting);
            d.click(R.id.tv_select_other);
            assertFalse(d.shows(waiting));
            d.activity().onBackPressed();
            d.idle();
            d.activity().onBackPressed();
            d.idle();
            d.click(R.id.tab_me);
            d.click(R.id.layout_file_backup);
            assertFalse(d.shows(waiting));
            assertEquals("获取磁盘路径失败！", AppDriver.toast());
        } finally {
            host.lanDown = false;
        }
    }

    // ---- the rules the backup rests on ----

    @Test
    public void aPhotoTheDeviceFolderHoldsIsNotCopiedAgain() throws Exception {
        photo(new File(camera(), "IMG_1.jpg"), System.currentTimeMillis() - 60000, 0, 0);
        backUpCameraAlbum();
        File copy = host.file(ALBUM_BACKUP + "/IMG_1.jpg");
        copy.setLastModified(JULY_2017);
        // a new photo, then the backup is started again: it scans the album anew
        photo(new File(camera(), "IMG_2.jpg"), System.currentTimeMillis(), 0, 0);
        switchOver(R.id.btn_media_switch);
        d.click(R.id.tv_btn_comfirm);
        switchOver(R.id.btn_media_switch);
        d.until(() -> host.file(ALBUM_BACKUP + "/IMG_2.jpg").isFile(), 10000);
        assertEquals(JULY_2017, copy.lastModified());
        assertEquals(List.of("IMG_1.jpg", "IMG_2.jpg"), sorted(host.file(ALBUM_BACKUP).list()));
    }

    @Test
    public void aBackupFolderGoneFromTheDevice() throws Exception {
        photo(new File(camera(), "IMG_1.jpg"), System.currentTimeMillis(), 0, 0);
        backUpCameraAlbum();
        // while the backup is on, the settings make the folder again
        deleteTree(host.file(ALBUM_BACKUP));
        d.activity().onBackPressed();
        d.click(R.id.tv_backup_settings);
        assertTrue(host.file(ALBUM_BACKUP).isDirectory());
        // while it is off, they ask for a folder and refuse to start
        switchOver(R.id.btn_media_switch);
        d.click(R.id.tv_btn_comfirm);
        deleteTree(host.file(ALBUM_BACKUP));
        d.activity().onBackPressed();
        d.click(R.id.tv_backup_settings);
        assertEquals(View.VISIBLE, d.view(R.id.tv_backup_path_error).getVisibility());
        switchOver(R.id.btn_media_switch);
        assertEquals("请先配置正确路径", AppDriver.toast());
        assertFalse(((com.suke.widget.SwitchButton) d.view(R.id.btn_media_switch)).isChecked());
        assertFalse(host.file(ALBUM_BACKUP).exists());
    }

    @Test
    public void lowBatteryPausesTheBackup() throws Exception {
        for (int i = 1; i <= 3; i++) photo(new File(camera(), "IMG_" + i + ".jpg"), System.currentTimeMillis() - 1000 * i, 0, 0, 240);
        d.click(R.id.tv_backup_settings);
        d.click(R.id.rl_backup_info_setting);
        switchOver(R.id.btn_power_less_allow_switch);
        d.activity().onBackPressed();
        d.idle();
        assertEquals("允许使用手机流量备份，电量低于15%自动停止备份。", d.text(R.id.tv_backup_info_setting_tip));
        host.transferRate = 20_000;
        try {
            // the battery runs low once the first photo is on the device: the rest wait
            backUpCameraUntilItsFirstPhoto();
            d.app.sendStickyBroadcast(battery(10));
            d.idle();
            Thread.sleep(3000);
            assertTrue(host.file(ALBUM_BACKUP + "/IMG_3.jpg").length() < new File(camera(), "IMG_3.jpg").length());
            d.activity().onBackPressed();
            d.until(() -> "电量低于15%时暂停备份".equals(d.text(R.id.tv_task_info)), 10000);
        } finally {
            host.transferRate = 0;
        }
    }

    /** The backup settings' album backup is turned on for the camera album; runs until its first photo is on the device. */
    private void backUpCameraUntilItsFirstPhoto() {
        switchOver(R.id.btn_media_switch);
        d.click(R.id.rl_select_album);
        d.clickItem(R.id.albumView, 0, 0);
        d.activity().onBackPressed();
        File first = new File(camera(), "IMG_1.jpg");
        d.until(() -> host.file(ALBUM_BACKUP + "/IMG_1.jpg").length() == first.length(), 15000);
    }

    /** The album backup runs at 9% battery; the low-battery pause turned on in the task settings stops it. */
    @Test
    public void lowBatteryPauseTurnedOnStopsTheRunningBackup() throws Exception {
        for (int i = 1; i <= 3; i++) photo(new File(camera(), "IMG_" + i + ".jpg"), System.currentTimeMillis() - 1000 * i, 0, 0, 240);
        d.click(R.id.tv_backup_settings);
        host.transferRate = 20_000;
        try {
            backUpCameraUntilItsFirstPhoto();
            d.app.sendStickyBroadcast(battery(9));
            d.click(R.id.rl_backup_info_setting);
            switchOver(R.id.btn_power_less_allow_switch);
            // the device writes no more of the rest
            long written = backedUp();
            Thread.sleep(1500);
            assertEquals(written, backedUp());
            assertTrue(host.file(ALBUM_BACKUP + "/IMG_3.jpg").length() < new File(camera(), "IMG_3.jpg").length());
        } finally {
            host.transferRate = 0;
        }
    }

    /** Backups on Wi-Fi only, on Wi-Fi: the album backup paused in the task list and tapped again runs to the end. */
    @Test
    public void pausedBackupRestartsOnWifiOnly() throws Exception {
        for (int i = 1; i <= 3; i++) photo(new File(camera(), "IMG_" + i + ".jpg"), System.currentTimeMillis() - 1000 * i, 0, 0, 240);
        d.click(R.id.tv_backup_settings);
        d.click(R.id.rl_backup_info_setting);
        switchOver(R.id.btn_backup_allow_switch);
        d.activity().onBackPressed();
        d.idle();
        host.transferRate = 20_000;
        try {
            backUpCameraUntilItsFirstPhoto();
            d.activity().onBackPressed();
            d.idle();
            d.click(R.id.ll_state_open);
            View tasks = d.fragment(TaskBackupFragment.class).getView().findViewById(R.id.recyclerView);
            d.until(() -> tasks.findViewById(R.id.iv_operate) != null, 10000);
            d.tap(tasks.findViewById(R.id.iv_operate));
            d.until(() -> texts(tasks, R.id.tv_task_speed).contains(d.app.getString(R.string.DL_Task_Stop)), 10000);
            host.transferRate = 0;
            d.tap(tasks.findViewById(R.id.iv_operate));
        } finally {
            host.transferRate = 0;
        }
        File last = new File(camera(), "IMG_3.jpg");
        d.until(() -> host.file(ALBUM_BACKUP + "/IMG_3.jpg").length() == last.length(), 10000);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The user turns the album backup on for the phone's camera album, into the default folder, and waits for it. */
    private void backUpCameraAlbum() {
        d.click(R.id.tv_backup_settings);
        switchOver(R.id.btn_media_switch);
        d.click(R.id.rl_select_album);
        d.clickItem(R.id.albumView, 0, 0);
        d.activity().onBackPressed();
        d.until(() -> {
            File[] phone = camera().listFiles();
            for (File f : phone) if (host.file(ALBUM_BACKUP + "/" + f.getName()).length() != f.length()) return false;
            return true;
        }, 10000);
    }

    /** The bytes the album backup has written on the device. */
    private long backedUp() {
        long n = 0;
        for (File f : host.file(ALBUM_BACKUP).listFiles()) n += f.length();
        return n;
    }

    private static android.content.Intent battery(int percent) {
        return new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, percent).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    private static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), new byte[size]);
    }

    private static List<String> sorted(String[] names) {
        List<String> l = new ArrayList<>(List.of(names));
        java.util.Collections.sort(l);
        return l;
    }

    static void photo(File f, long time, double lat, double lng) throws Exception {
        photo(f, time, lat, lng, 40);
    }

    /** A JPEG photo of side px pixels, with its position in the EXIF GPS tags when lat is not 0. */
    static void photo(File f, long time, double lat, double lng, int px) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(f.getName().hashCode());
        for (int x = 0; x < px; x++) for (int y = 0; y < px; y++) img.setRGB(x, y, r.nextInt());
        ImageIO.write(img, "jpg", f);
        if (lat != 0) {
            ExifInterface e = new ExifInterface(f.getPath());
            e.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
            e.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            e.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lng));
            e.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            e.saveAttributes();
        }
        f.setLastModified(time);
    }

    private static File camera() {
        return new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** Flips a switch as the user does. */
    private void switchOver(int id) {
        d.view(id).performClick();
        d.idle();
    }

    private static String dms(double v) {
        return (int) v + "/1," + (int) (v * 60 % 60) + "/1," + Math.round(v * 3600 % 60 * 100) + "/100";
    }

    private static void deleteFiles(File dir) {
        File[] c = dir.listFiles();
        if (c != null) for (File x : c) {
            if (x.isDirectory()) deleteFiles(x);
            else x.delete();
        }
    }

    private static void deleteTree(File f) {
        File[] c = f.listFiles();
        if (c != null) for (File x : c) deleteTree(x);
        f.delete();
    }

    /**
     * The user pulls the list down until it refreshes. Robolectric does not run the spinner's settle
     * animation at whose end the widget calls the list's refresh listener, so that call is made here.
     */
    private void pull(SwipeRefreshLayout list) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 605; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 605, 0));
        assertTrue(list.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        d.idle();
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the shown text (or the clickable view holding it). */
    private void tapText(String text) {
        tapText(d.activity().getWindow().getDecorView(), text);
    }

    private void tapText(View in, String text) {
        View v = findText(in, text);
        assertNotNull("no " + text + " on " + d.describe(), v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        d.idle();
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The texts of the views with that id in a list's rows, in order. */
    private static List<String> texts(View list, int id) {
        List<String> l = new ArrayList<>();
        collect(list, id, l);
        return l;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
