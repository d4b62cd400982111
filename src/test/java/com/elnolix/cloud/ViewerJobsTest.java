package com.elnolix.cloud;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.ImagePagerActivity;
import com.elnolix.cloud.ui.fragment.AlbumDateFragment;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.cloud.ui.activity.ImagePagerActivityFromSH;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Viewers and players, opened from a file list of the device's folder after the LAN login: notes/jobs.md rows 39 to 48. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void emptyDeviceFolder() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(app.host.file(HostStandIns.PUBLIC).toPath())) {
            all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        app.host.file(HostStandIns.PUBLIC).mkdirs();
    }

    /** Job 39: a picture opened from the file tab; favorite, download to the phone, delete from the device. */
    @Test
    public void imageViewerFromFileListFavoritesDownloadsAndDeletes() throws Exception {
        put("/public/photos/a.jpg", JPEG);
        put("/public/photos/b.jpg", JPEG);
        openFolder("photos").tapRow("a.jpg");
        assertTrue(app.activity() instanceof ImagePagerActivity);
        assertEquals("a.jpg(1/2)", app.text(R.id.tvImageName));

        app.click(R.id.tv_favorite);
        assertEquals("取消收藏", app.text(R.id.tv_favorite));

        app.click(R.id.tv_download);
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "a.jpg");
        app.until(downloaded::isFile, 10000);

        app.click(R.id.iv_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> !app.host.file("/public/photos/a.jpg").exists(), 10000);
        assertEquals("b.jpg(1/1)", app.text(R.id.tvImageName));
    }

    /** Job 40: a photo of the album timeline; favorite, share, HDMI cast and back, download, delete. */
    @Test
    public void timelineViewerFavoritesSharesCastsDownloadsAndDeletes() throws Exception {
        put("/public/camera/c.jpg", JPEG);
        login();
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

    // ---- helpers

    private void put(String path, byte[] content) throws IOException {
        File f = app.host.file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /** An 8x8 grey JPEG picture. */
    private static final byte[] JPEG = Base64.getDecoder().decode("/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAFA3PEY8MlBGQUZaVVBfeMiCeG5uePWvuZHI////////////////////////////////////////////////////wAALCAAIAAgBAREA/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/9oACAEBAAA/AKVf/9k=");

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** From the start, the LAN login, once the device has announced itself on the LAN. */
    private void login() {
        app.launch();
        app.until(() -> !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 10000);
        app.loginLan();
    }

    /** Logs in on the LAN, opens the file tab, the public disk and the folder. */
    private ViewerJobsTest openFolder(String folder) {
        login();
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
