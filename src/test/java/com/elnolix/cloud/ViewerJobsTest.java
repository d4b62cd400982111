package com.elnolix.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.ImageClusterActivity;
import com.elnolix.cloud.ui.activity.ImageInfoActivity;
import com.elnolix.cloud.ui.activity.ImageLocationInfoListActivity;
import com.elnolix.cloud.ui.activity.ImageMapActivity;
import com.elnolix.cloud.ui.activity.ImagePagerActivity;
import com.elnolix.cloud.ui.activity.ImagePagerActivityFromSH;
import com.elnolix.cloud.ui.activity.PDFReaderActivity;
import com.elnolix.cloud.ui.activity.VideoPlayerActivity;
import com.elnolix.cloud.ui.fragment.AlbumDateFragment;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.elnolix.host.HostStandIns;
import com.elnolix.txtviewer.ReadActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.minolix.aodplayer.MusicService;
import com.minolix.aodplayer.api.AodPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewers and players, opened from a file list of the device's folder after the LAN login. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void emptyDeviceFolder() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(app.host.file(HostStandIns.PUBLIC).toPath())) {
            all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        app.host.file(HostStandIns.PUBLIC).mkdirs();
        // the file provider keeps the folders of an earlier test's phone
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A picture opened from the file tab, paged to the next; favorite, download to the phone, delete from the device. */
    @Test
    public void imageViewerFromFileListFavoritesDownloadsAndDeletes() throws Exception {
        put("/public/photos/a.jpg", JPEG);
        put("/public/photos/b.jpg", JPEG);
        openFolder("photos").tapRow("a.jpg");
        assertTrue(app.activity() instanceof ImagePagerActivity);
        assertEquals("a.jpg(1/2)", app.text(R.id.tvImageName));
        ((ImageViewPager) app.view(R.id.pager)).setCurrentItem(1);
        app.idle();
        assertEquals("b.jpg(2/2)", app.text(R.id.tvImageName));

        app.click(R.id.tv_favorite);
        assertEquals("取消收藏", app.text(R.id.tv_favorite));

        app.click(R.id.tv_download);
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "b.jpg");
        app.until(downloaded::isFile, 10000);

        app.click(R.id.iv_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> !app.host.file("/public/photos/b.jpg").exists(), 10000);
        assertEquals("a.jpg(1/1)", app.text(R.id.tvImageName));
    }

    /** A WebP picture opens in the viewer, its thumbnail fetched by URL from a device without the newer net API. */
    @Test
    public void webpPictureOpensInTheViewer() throws Exception {
        put("/public/photos/w.webp", Base64.getDecoder().decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA=="));
        openFolder("photos").tapRow("w.webp");
        assertTrue(app.describe(), app.activity() instanceof ImagePagerActivity);
        assertEquals("w.webp(1/1)", app.text(R.id.tvImageName));
        View webp = ((ImageViewPager) app.view(R.id.pager)).findViewById(R.id.webp_view);
        assertTrue(webp.getVisibility() == View.VISIBLE && ((com.facebook.drawee.view.SimpleDraweeView) webp).getController() != null);
    }

    /** A photo of the album timeline; favorite, share, HDMI cast and back, download, delete. */
    @Test
    public void timelineViewerFavoritesSharesCastsDownloadsAndDeletes() throws Exception {
        put("/public/camera/c.jpg", JPEG);
        app.loginLan();
        app.click(R.id.tab_album);
        View page = app.fragment(AlbumDateFragment.class).getView();
        pullToRefresh(page.findViewById(R.id.swipeRefreshLayout)); // the timeline opened after the LAN login loads on a pull
        RecyclerView timeline = laidOut(page.findViewById(R.id.sticky_header_rcv));
        app.until(() -> laidOut(timeline).findViewById(R.id.piv_line_icon0) != null, 5000);
        timeline.findViewById(R.id.piv_line_icon0).performClick();
        app.idle();
        assertTrue(app.describe(), app.activity() instanceof ImagePagerActivityFromSH);
        assertEquals("c.jpg(1/1)", app.text(R.id.tvImageName));

        app.click(R.id.tv_favorite);
        assertEquals("取消收藏", app.text(R.id.tv_favorite));

        app.click(R.id.tv_share);
        Intent share = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        app.click(R.id.iv_hdmi);
        assertEquals("/public/camera/c.jpg", app.host.hdmiShowing());
        app.click(R.id.rl_rotate).click(R.id.tv_quit);
        assertEquals(null, app.host.hdmiShowing());

        app.click(R.id.tv_download);
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "c.jpg");
        app.until(downloaded::isFile, 10000);

        app.click(R.id.iv_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> !app.host.file("/public/camera/c.jpg").exists(), 10000);
    }

    /** A photo's details show where it was taken; its map, then the photos nearby on the map: their cluster lists them, and one opens the viewer. */
    @Test
    public void photoInfoShowsLocationOnMapAndNearbyPhotos() throws Exception {
        put("/public/trip/d.jpg", JPEG);
        put("/public/trip/e.jpg", JPEG);
        gps("/public/trip/d.jpg", "31/1,14/1,0/1", "121/1,28/1,0/1");
        gps("/public/trip/e.jpg", "31/1,14/1,0/1", "121/1,28/1,0/1");
        openFolder("trip").tapRow("d.jpg").app.click(R.id.tv_details);
        assertTrue(app.describe(), app.activity() instanceof ImageInfoActivity);
        app.until(() -> app.view(R.id.sl_map).isShown(), 5000);
        assertEquals("31.233 , 121.467", app.text(R.id.tx_location_detail));

        tap(app.view(R.id.mapView), 0.1f);
        assertTrue(app.describe(), app.activity() instanceof ImageMapActivity);
        app.click(R.id.btn_nearby);
        assertTrue(app.describe(), app.activity() instanceof ImageClusterActivity);
        BaiduMap map = ((TextureMapView) app.view(R.id.bmapView)).getMap();
        app.until(() -> !ReflectionHelpers.<List<?>>getField(map, "markers").isEmpty(), 5000);
        tap(app.view(R.id.bmapView), 0.5f);
        app.until(() -> app.activity() instanceof ImageLocationInfoListActivity, 5000);
        assertEquals(3, ((RecyclerView) app.view(R.id.xrecycle_pic_location_list)).getAdapter().getItemCount()); // the place's title and two photos
        app.clickItem(R.id.xrecycle_pic_location_list, 1, R.id.iv_pic);
        assertTrue(app.describe(), app.activity() instanceof ImagePagerActivity);
        assertTrue(app.text(R.id.tvImageName), app.text(R.id.tvImageName).endsWith(".jpg(1/2)"));
    }

    /** Deleting the only photo of the second place in the nearby list drops that place's title too. */
    @Test
    public void deletingAPlacesLastPhotoDropsItsTitle() throws Exception {
        put("/public/trip/d.jpg", JPEG);
        put("/public/trip/f.jpg", JPEG);
        gps("/public/trip/d.jpg", "31/1,14/1,0/1", "121/1,28/1,0/1");
        gps("/public/trip/f.jpg", "31/1,13/1,598/10", "121/1,28/1,0/1"); // some 6 m south: one marker, two places
        openFolder("trip").tapRow("d.jpg").app.click(R.id.tv_details);
        app.until(() -> app.view(R.id.sl_map).isShown(), 5000);
        tap(app.view(R.id.mapView), 0.1f);
        app.click(R.id.btn_nearby);
        BaiduMap map = ((TextureMapView) app.view(R.id.bmapView)).getMap();
        app.until(() -> !ReflectionHelpers.<List<?>>getField(map, "markers").isEmpty(), 5000);
        tap(app.view(R.id.bmapView), 0.5f);
        app.until(() -> app.activity() instanceof ImageLocationInfoListActivity, 5000);
        assertEquals(4, ((RecyclerView) app.view(R.id.xrecycle_pic_location_list)).getAdapter().getItemCount()); // two titles, a photo each
        app.clickItem(R.id.xrecycle_pic_location_list, 3, R.id.iv_pic);
        assertTrue(app.describe(), app.activity() instanceof ImagePagerActivity);
        app.click(R.id.iv_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> app.text(R.id.tvImageName).endsWith("(1/1)"), 10000);
        app.click(R.id.ivBack);
        assertTrue(app.describe(), app.activity() instanceof ImageLocationInfoListActivity);
        assertEquals(2, ((RecyclerView) app.view(R.id.xrecycle_pic_location_list)).getAdapter().getItemCount());
    }

    /** A video with an .srt beside it; its subtitles, audio track and speed, then favorite, download and delete. */
    @Test
    public void videoPlayerShowsSubtitlesSwitchesTrackAndSpeedDownloadsAndDeletes() throws Exception {
        put("/public/movies/v.mp4", mp4(600000));
        put("/public/movies/v.srt", text("1\n00:00:00,000 --> 00:10:00,000\nHello there\n\n"));
        openFolder("movies").tapRow("v.mp4");
        assertTrue(app.describe(), app.activity() instanceof VideoPlayerActivity);
        assertEquals("v.mp4", app.text(R.id.player_overlay_title));

        app.click(R.id.tv_overlay_subtitle_btn);
        popupClick(R.id.ib_toogle);
        ListView subtitles = popup(R.id.lv_pop_srt_choose);
        app.until(() -> subtitles.getCount() == 1, 5000);
        subtitles.performItemClick(subtitles.getAdapter().getView(0, null, subtitles), 0, 0);
        app.until(() -> "Hello there".equals(app.text(R.id.vod_player_tv_srt1)), 5000);

        app.click(R.id.tv_overlay_audiotrack_btn);
        RecyclerView tracks = laidOut(popup(R.id.recyclerView));
        assertEquals(1, tracks.getAdapter().getItemCount());
        tracks.getChildAt(0).performClick();

        app.click(R.id.player_overlay_speed);
        popupClick(R.id.tv_speed_2);
        assertEquals("2.0X", app.text(R.id.player_overlay_speed));

        app.click(R.id.player_overlay_more);
        popupClick(R.id.tv_favorite);
        app.click(R.id.player_overlay_more);
        assertEquals("取消收藏", this.<TextView>popup(R.id.tv_favorite).getText().toString());
        popupClick(R.id.tv_download);
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "v.mp4");
        app.until(downloaded::isFile, 10000);
        app.click(R.id.player_overlay_more);
        popupClick(R.id.tv_delete);
        app.click(R.id.tv_btn_comfirm);
        app.until(() -> !app.host.file("/public/movies/v.mp4").exists(), 10000);
    }

    /** The video plays on the device's HDMI output from the player's menu, from where the phone was and with its length; pauses there, and casting ends. */
    @Test
    public void videoPlaysOnTheDevicesHdmiOutput() throws Exception {
        put("/public/movies/w.mp4", mp4(60000));
        openFolder("movies").tapRow("w.mp4");
        app.until(() -> app.text(R.id.player_overlay_time).compareTo("00:03") >= 0, 8000);
        app.click(R.id.player_overlay_more);
        popupClick(R.id.tv_hdmi);
        assertEquals("/public/movies/w.mp4", app.host.hdmiShowing());
        assertTrue(app.view(R.id.rl_hdmi_casting).isShown());
        assertEquals("w.mp4", app.text(R.id.tv_hdmi_title));
        app.until(() -> "01:00".equals(app.text(R.id.tv_hdmi_length)), 5000);
        String at = app.text(R.id.tv_hdmi_time);
        assertTrue(at, at.compareTo("00:03") >= 0 && at.compareTo("00:10") < 0);

        app.click(R.id.iv_hdmi_play);
        app.click(R.id.tv_quit);
        assertEquals(null, app.host.hdmiShowing());
        assertFalse(app.view(R.id.rl_hdmi_casting).isShown());
    }

    /** A song from the file list plays with the folder's songs as its playlist; the player dialog shows it and goes on to the next. */
    @Test
    public void musicPlaysWithTheFolderAsPlaylist() throws Exception {
        put("/public/music/a.mp3", text("first song"));
        put("/public/music/b.mp3", text("second song"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // the phone reads 3-minute songs
        openFolder("music").tapRow("a.mp3");
        app.click(android.R.id.button1); // the app asks to draw over other apps first
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app.outside.get(app.outside.size() - 1).getAction());
        ShadowSettings.setCanDrawOverlays(true);
        app.bindable(MusicService.class);

        tapRow("a.mp3");
        app.until(() -> "a.mp3".equals(app.text(R.id.tv_music_player_song_name)), 5000);
        app.click(R.id.iv_music_player_next);
        app.until(() -> "b.mp3".equals(app.text(R.id.tv_music_player_song_name)), 5000);
    }

    /** A text file in GBK is fetched from the device and its text shown under its name. */
    @Test
    public void textViewerShowsTheFilesText() throws Exception {
        put("/public/docs/说明.txt", "第一行\nsecond line".getBytes(Charset.forName("GBK")));
        openFolder("docs").tapRow("说明.txt");
        assertTrue(app.describe(), app.activity() instanceof ReadActivity);
        app.until(() -> shows(app.activity().getWindow().getDecorView(), "第一行\nsecond line"), 5000);
        assertTrue(shows(app.activity().getWindow().getDecorView(), "说明.txt"));
    }

    /** A PDF is fetched from the device and opened on its first page of two. */
    @Test
    public void pdfViewerOpensTheDocument() throws Exception {
        put("/public/docs/manual.pdf", text("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
                + "2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n3 0 obj << /Type /Page /Parent 1 0 R >> endobj\n%%EOF\n"));
        openFolder("docs").tapRow("manual.pdf");
        assertTrue(app.describe(), app.activity() instanceof PDFReaderActivity);
        assertTrue(shows(app.activity().getWindow().getDecorView(), "manual.pdf"));
        PDFView pdf = app.view(R.id.pdfView);
        app.until(() -> ReflectionHelpers.<Integer>getField(pdf, "pageCount") == 2, 5000);
    }


    /** A document with no viewer of its own is fetched and offered to the phone's other apps. */
    @Test
    public void otherAppsAreOfferedTheFetchedDocument() throws Exception {
        put("/public/docs/plan.docx", text("a word document"));
        openFolder("docs").tapRow("plan.docx");
        Intent chooser = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        try (Cursor c = app.app.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("plan.docx", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(text("a word document").length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    // ---- rules and error paths

    /** A file of a type no viewer takes is opened the way the user picks (here, as text). */
    @Test
    public void fileWithNoViewerIsOpenedAsTheUserPicks() throws Exception {
        put("/public/docs/readme.xyz", text("plain words"));
        openFolder("docs").tapRow("readme.xyz");
        AlertDialog openAs = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, openAs.getListView().getAdapter().getCount());
        shadowOf(openAs).clickOnItem(0);
        app.idle();
        assertTrue(app.describe(), app.activity() instanceof ReadActivity);
        app.until(() -> shows(app.activity().getWindow().getDecorView(), "plain words"), 5000);
    }

    /** A subtitle file with no cues shows no captions, and the video plays on. */
    @Test
    public void subtitleThatDoesNotParseShowsNothingAndPlaybackGoesOn() throws Exception {
        put("/public/movies/x.mp4", mp4(600000));
        put("/public/movies/x.srt", text("this is not a subtitle\n"));
        openFolder("movies").tapRow("x.mp4");
        app.click(R.id.tv_overlay_subtitle_btn);
        popupClick(R.id.ib_toogle);
        ListView subtitles = popup(R.id.lv_pop_srt_choose);
        app.until(() -> subtitles.getCount() == 1, 5000);
        subtitles.performItemClick(subtitles.getAdapter().getView(0, null, subtitles), 0, 0);
        app.until(() -> app.text(R.id.player_overlay_time).compareTo("00:02") >= 0, 8000);
        assertEquals("", app.text(R.id.vod_player_tv_srt1));
        assertTrue(app.view(R.id.layout_srt).isShown());
    }

    /** When the last song of the playlist ends, the list starts again from its first song. */
    @Test
    public void lastSongOfThePlaylistIsFollowedByTheFirst() throws Exception {
        put("/public/music/a.mp3", text("first song"));
        put("/public/music/b.mp3", text("second song"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        openFolder("music");
        ShadowSettings.setCanDrawOverlays(true); // the user has let the app draw over other apps
        app.bindable(MusicService.class);
        tapRow("b.mp3");
        app.until(() -> "b.mp3".equals(app.text(R.id.tv_music_player_song_name)), 5000);
        app.until(() -> "a.mp3".equals(app.text(R.id.tv_music_player_song_name)), 5000);
    }

    /** A call that rings after the phone ran short of memory still pauses the song, and the song goes on after the call. */
    @Test
    public void callAfterLowMemoryStillPausesTheSong() throws Exception {
        put("/public/music/a.mp3", text("first song"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        openFolder("music");
        ShadowSettings.setCanDrawOverlays(true);
        app.bindable(MusicService.class);
        tapRow("a.mp3");
        app.until(() -> "a.mp3".equals(app.text(R.id.tv_music_player_song_name)), 5000);
        app.until(() -> AodPlayer.getInstance().getIsPlaying(), 5000);
        MusicService service = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(AodPlayer.getInstance(), "mMediaPlayerImpl"), "mMusicConnect"), "this$0");
        service.onLowMemory(); // the system is short of memory: the song pauses, the service runs on
        app.click(R.id.iv_music_player_play); // the user plays on
        app.until(() -> AodPlayer.getInstance().getIsPlaying(), 5000);

        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.idle();
        assertFalse(AodPlayer.getInstance().getIsPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.idle();
        assertTrue(AodPlayer.getInstance().getIsPlaying());
    }

    // ---- helpers

    private void put(String path, byte[] content) throws IOException {
        File f = app.host.file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /** An 8x8 grey JPEG picture. */
    private static final byte[] JPEG = Base64.getDecoder().decode("/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAFA3PEY8MlBGQUZaVVBfeMiCeG5uePWvuZHI////////////////////////////////////////////////////wAALCAAIAAgBAREA/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/9oACAEBAAA/AKVf/9k=");

    /** The start of an MP4 video of this length: its movie header (the player stand-in decodes no picture). */
    private static byte[] mp4(int ms) {
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108);
        b.putInt(16).put(text("ftypisom")).putInt(0);
        b.putInt(8 + 108).put(text("moov")).putInt(108).put(text("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms);
        return b.array();
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A view in the popup window shown last. */
    private <V extends View> V popup(int id) {
        PopupWindow w = shadowOf(app.app).getLatestPopupWindow();
        assertTrue(w != null && w.isShowing());
        V v = w.getContentView().findViewById(id);
        assertTrue(app.describe(), v != null);
        return v;
    }

    private void popupClick(int id) {
        popup(id).performClick();
        app.idle();
    }

    /** Writes a GPS position (degrees, minutes, seconds as EXIF rationals; north and east) into a photo on the device. */
    private void gps(String path, String latitude, String longitude) throws IOException {
        ExifInterface exif = new ExifInterface(app.host.file(path).getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
    }

    /** A tap at this fraction of the view's width and height. */
    private void tap(View v, float at) {
        v.getParent().requestLayout();
        app.idle();
        float x = v.getWidth() * at, y = v.getHeight() * at;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    /** Logs in on the LAN, opens the file tab, the public disk and the folder. */
    private ViewerJobsTest openFolder(String folder) {
        app.loginLan();
        app.click(R.id.tab_file);
        app.clickItem(R.id.swipeRecyclerView, 0, 0);
        return tapRow(folder);
    }

    /** Taps the row of the file list that shows this name. */
    private ViewerJobsTest tapRow(String name) {
        RecyclerView list = laidOut(app.view(R.id.recyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                list.getChildAt(i).performClick();
                app.idle();
                return this;
            }
        }
        throw new AssertionError("no row " + name + " on " + app.describe());
    }

    /** The user pulls the list down. */
    private void pullToRefresh(SwipeRefreshLayout layout) {
        SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(layout, "mListener");
        l.onRefresh();
        app.idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
