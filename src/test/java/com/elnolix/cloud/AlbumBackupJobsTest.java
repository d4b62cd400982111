package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnolix.cloud.ui.activity.ImageLocationInfoListFragment;
import com.elnolix.cloud.ui.fragment.AlbumDateFragment;
import com.elnolix.cloud.ui.fragment.AlbumMonthFragment;
import com.elnolix.cloud.ui.fragment.AlbumSettingFragment;
import com.elnolix.cloud.ui.fragment.FilePictureFragment;
import com.elnolix.host.HostStandIns;
import com.elnolix.host.PhoneMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Jobs 49-51, 54 and 75-77: the album tab (timeline, albums, map), adding to a shared album, and the backups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AlbumBackupJobsTest {
    private static final long JULY_2017 = 1500000000000L;
    private AppDriver d;
    private HostStandIns host;

    @Before
    public void start() throws Exception {
        d = new AppDriver();
        host = d.host;
        for (String dir : new String[]{HostStandIns.PUBLIC, HostStandIns.HOMES + "/admin"}) {
            File[] old = host.file(dir).listFiles();
            if (old != null) for (File f : old) deleteTree(f);
        }
        // the device's photos: two from today at a place, one older one that carries no position
        photo(host.file("/public/photos/a.jpg"), System.currentTimeMillis(), 30.60, 104.40);
        photo(host.file("/public/photos/b.jpg"), System.currentTimeMillis(), 30.61, 104.41);
        photo(host.file("/home/admin/trip/c.jpg"), JULY_2017, 0, 0);
        PhoneMedia.install();
        d.loginLan();
    }

    @Test
    public void job50_mediaAlbumsAndHidingAnAlbum() {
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

    @Test
    public void job51_mapAlbumGroupsThePhotosByTheirPositions() {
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

    // ---- helpers ---------------------------------------------------------------------------------

    /** A small JPEG photo, with its position in the EXIF GPS tags when lat is not 0. */
    static void photo(File f, long time, double lat, double lng) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(f.getName().hashCode());
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, r.nextInt());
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

    private static String dms(double v) {
        return (int) v + "/1," + (int) (v * 60 % 60) + "/1," + Math.round(v * 3600 % 60 * 100) + "/100";
    }

    private static String dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new java.text.SimpleDateFormat("yyyy/MM/dd EEEE", java.util.Locale.ENGLISH).format(c.getTime());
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
