package com.elnolix.cloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.ui.fragment.AggregationPicFragment;
import com.elnolix.cloud.ui.fragment.SubDirFileFragment;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browsing and managing the device's files after the LAN login, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall phone: the lists show all their rows
public class FilesJobsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void emptyDevice() throws IOException {
        // a new process has had no tap yet: an earlier test's last tap must not make the first one here "too fast"
        org.robolectric.util.ReflectionHelpers.setStaticField(longsys.commonlibrary.util.CommonUtil.class, "lastClick", Long.MIN_VALUE / 2);
        for (String dir : new String[]{HostStandIns.PUBLIC, HostStandIns.HOMES + "/admin", HostStandIns.RECYCLE}) {
            try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(app.host.file(dir).toPath())) {
                all.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            app.host.file(dir).mkdirs();
        }
    }

    /** The home's folder entry lists my space, and a folder tapped lists its files. */
    @Test
    public void browsesMySpace() throws IOException {
        put("/home/admin/docs/plan.pdf", "plan");
        put("/home/admin/notes.txt", "hello");
        mySpace();
        expect(Arrays.asList("docs", "notes.txt"), this::names);
        tap("docs");
        expect(Collections.singletonList("plan.pdf"), this::names);
    }

    /** The file tab shows the public disk, then its folders and files. */
    @Test
    public void browsesPublicSpaceAndDisks() throws IOException {
        put("/public/readme.md", "hello");
        app.host.file("/public/movies").mkdirs();
        login();
        app.click(R.id.tab_file);
        await("public");
        assertFalse(app.shows("重新加载")); // the reload button is the error view's only
        tap("public");
        expect(Arrays.asList("movies", "readme.md"), this::names);
    }

    /** Video, photo and music on the home list every file of that kind on the device. */
    @Test
    public void browsesByCategory() throws IOException {
        put("/public/clip.mp4", "v");
        put("/public/trip/beach.jpg", "p");
        put("/home/admin/song.mp3", "m");
        put("/home/admin/notes.txt", "t");
        login();
        app.click(R.id.text_video);
        expect(Collections.singletonList("clip.mp4"), this::names);
        home();
        app.click(R.id.text_album);
        expect(Collections.singletonList("beach.jpg"), this::names);
        home();
        app.click(R.id.text_music);
        expect(Collections.singletonList("song.mp3"), this::names);
    }

    /** The documents page lists every document, and its PDF tab the PDFs only. */
    @Test
    public void browsesDocumentsByType() throws IOException {
        put("/public/report.pdf", "r");
        put("/home/admin/letter.docx", "l");
        put("/home/admin/song.mp3", "m");
        login();
        app.click(R.id.text_doc);
        ViewPager pager = app.view(R.id.viewPager);
        assertEquals(Arrays.asList("letter.docx", "report.pdf"), sorted(names(page(pager, 0))));
        tap("PDF");
        assertEquals(4, pager.getCurrentItem());
        assertEquals(Collections.singletonList("report.pdf"), names(page(pager, 4)));
    }

    /** The "+" dialog's folder entry makes a folder where the user is. */
    @Test
    public void createsAFolder() throws IOException {
        put("/home/admin/old/a.txt", "a");
        mySpace();
        app.tap(R.id.iv_main_oper);
        tap("文件夹");
        app.type(R.id.et_new_name_input, "Trips");
        confirm();
        assertTrue(app.host.file("/home/admin/Trips").isDirectory());
        expect(Arrays.asList("old", "Trips"), this::names);
    }

    /** A file deleted from the list goes to the device's recycle bin. */
    @Test
    public void deletesToTheRecycleBin() throws IOException {
        put("/home/admin/notes.txt", "hello");
        put("/home/admin/keep.txt", "keep");
        mySpace();
        hold("notes.txt");
        app.click(R.id.task_delete);
        confirm();
        app.until(() -> "删除成功".equals(AppDriver.toast()), 5000);
        assertFalse(app.host.file("/home/admin/notes.txt").exists());
        File[] bin = app.host.file(HostStandIns.RECYCLE).listFiles();
        assertEquals(1, bin.length);
        assertEquals("hello", read(new File(bin[0], "notes.txt")));
        expect(Collections.singletonList("keep.txt"), this::names);
    }

    /** A file renamed through "more" keeps its extension and its content. */
    @Test
    public void renamesAFile() throws IOException {
        put("/home/admin/notes.txt", "hello");
        mySpace();
        hold("notes.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_rename);
        assertEquals("notes", app.text(R.id.et_new_name_input));
        app.type(R.id.et_new_name_input, "diary");
        confirm();
        app.until(() -> "重命名成功".equals(AppDriver.toast()), 5000);
        assertEquals("hello", read(app.host.file("/home/admin/diary.txt")));
        assertFalse(app.host.file("/home/admin/notes.txt").exists());
        expect(Collections.singletonList("diary.txt"), this::names);
    }

    /** The details of a file show its size, time and path on the device. */
    @Test
    public void showsFileDetails() throws IOException {
        put("/home/admin/keep.txt", "hello world");
        mySpace();
        hold("keep.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_details_btn);
        app.until(() -> "11 B".equals(app.text(R.id.tv_file_details_size)), 5000);
        assertEquals("/home/admin/keep.txt", app.text(R.id.tv_file_details_path));
        String mtime = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault())
                .format(new java.util.Date(app.host.file("/home/admin/keep.txt").lastModified()));
        assertTrue(app.text(R.id.tv_file_details_time).startsWith(mtime));
    }

    /** Copy and move into a public folder, each added as a background task the device runs. */
    @Test
    public void copiesAndMovesAsBackgroundTasks() throws IOException {
        put("/home/admin/notes.txt", "hello");
        put("/home/admin/photo.jpg", "jpeg");
        app.host.file("/public/shared").mkdirs();
        mySpace();
        hold("notes.txt");
        app.click(R.id.task_copy);
        pickPublicFolder("shared");
        app.until(() -> "已添加到后台任务".equals(AppDriver.toast()), 5000);
        assertEquals("hello", read(app.host.file("/public/shared/notes.txt")));
        assertEquals("hello", read(app.host.file("/home/admin/notes.txt")));

        hold("photo.jpg");
        app.click(R.id.task_more);
        app.tap(R.id.ll_move);
        pickPublicFolder("shared");
        app.until(() -> !app.host.file("/home/admin/photo.jpg").exists(), 5000);
        assertEquals("jpeg", read(app.host.file("/public/shared/photo.jpg")));
    }

    /** A search lists the matching files and folders; a folder found opens in its own page. */
    @Test
    public void searchesFiles() throws IOException {
        put("/home/admin/Invoices/march.pdf", "m");
        put("/home/admin/invoice-draft.odt", "d");
        put("/public/other.txt", "o");
        mySpace();
        app.tap(R.id.tv_search);
        app.type(R.id.tv_search, "Invoice");
        app.until(() -> app.shows("搜索完成 ：2项文件/文件夹"), 5000);
        assertEquals(Arrays.asList("Invoices", "invoice-draft.odt"), names(app.view(R.id.dirView)));
        tap("Invoices");
        assertNotNull(app.fragment(SubDirFileFragment.class));
        expect(Collections.singletonList("march.pdf"), this::names);
    }

    /** Search on a device without search 2.0: typing searches nothing yet, the keyboard's search key does. */
    @Test
    public void searchesOnTheSearchKeyWithoutSearch2() throws IOException {
        put("/home/admin/Invoices/march.pdf", "m");
        put("/home/admin/invoice-draft.odt", "d");
        mySpace();
        com.elnolix.network.ServerProperty.getDeviceSupportJson().remove("search2.0"); // an older firmware
        app.tap(R.id.tv_search);
        app.type(R.id.tv_search, "Invoice");
        com.elnolix.cloud.ui.widget.EditTextButtonView box = app.view(R.id.tv_search);
        box.getEditTextView().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.idle();
        app.until(() -> app.shows("搜索完成 ：2项文件/文件夹"), 5000);
        assertEquals(Arrays.asList("Invoices", "invoice-draft.odt"), names(app.view(R.id.dirView)));
    }

    /** The home lists what was added lately; a batch of photos opens all of them. */
    @Test
    public void showsRecentFiles() throws IOException {
        for (int i = 1; i <= 6; i++) put("/home/admin/Camera/p" + i + ".jpg", "p" + i);
        put("/public/report.pdf", "r");
        login();
        await("上传"); // added to the device
        await("+1"); // five of the six photos, and the count of the rest
        app.tap(R.id.tv_more_pic_count);
        AggregationPicFragment batch = app.fragment(AggregationPicFragment.class);
        assertNotNull(app.describe(), batch);
        RecyclerView pictures = batch.getView().findViewById(R.id.picture_recycleview);
        app.until(() -> {
            int shown = 0;
            for (int i = 0; i < laidOut(pictures).getChildCount(); i++) if (pictures.getChildAt(i).findViewById(R.id.iv_icon) != null) shown++;
            return shown == 6;
        }, 5000);
        home();
        app.click(R.id.tv_recent_more);
        expect(Collections.singletonList("report.pdf"), this::names);
    }

    /** A file marked as favorite through "more" is listed under the home's favorites. */
    @Test
    public void listsFavorites() throws IOException {
        put("/home/admin/fav.txt", "f");
        put("/home/admin/plain.txt", "p");
        mySpace();
        hold("fav.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_collection);
        app.until(() -> "收藏成功".equals(AppDriver.toast()), 5000);
        home();
        tap("收藏");
        expect(Collections.singletonList("fav.txt"), this::names);
    }

    /** A tag set on a file through "more" is listed under the home's tags with that file. */
    @Test
    public void tagsFiles() throws IOException {
        put("/home/admin/tagged.txt", "t");
        put("/home/admin/plain.txt", "p");
        mySpace();
        hold("tagged.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_tag);
        app.type(R.id.et_tag, "Travel,");
        app.tap(R.id.rl_more); // 保存
        app.until(() -> "标签保存成功".equals(AppDriver.toast()), 5000);
        home();
        tap("标签");
        await("1 个文件");
        tap("Travel");
        expect(Collections.singletonList("tagged.txt"), this::names);

        app.tap(R.id.rl_more); // 管理: the tag's page, where it is renamed
        app.until(() -> "0 个文件夹，1 个文件".equals(app.text(R.id.tv_file_count)), 5000);
        app.tap(R.id.rl_tag_name);
        app.type(R.id.et_new_name_input, "Trips");
        confirm();
        app.until(() -> "Trips".equals(app.text(R.id.tv_tag_name)), 5000);
        home();
        tap("标签");
        await("Trips");
        assertFalse(app.shows("Travel"));
        tap("Trips");
        expect(Collections.singletonList("tagged.txt"), this::names);
    }

    /** The recycle bin lists what was deleted; one file restored, one deleted for good, then emptied. */
    @Test
    public void restoresDeletesAndEmptiesTheRecycleBin() throws IOException {
        for (String n : new String[]{"a.txt", "b.txt", "c.txt"}) {
            put("/home/admin/" + n, n);
            app.host.recycle("/home/admin/" + n);
        }
        login();
        tap("回收站");
        expect(Arrays.asList("a.txt", "b.txt", "c.txt"), () -> sorted(bin()));
        await("30天");

        check("a.txt");
        app.tap(R.id.rl_file_restore);
        confirm();
        app.until(() -> app.host.file("/home/admin/a.txt").exists(), 5000);
        assertEquals("a.txt", read(app.host.file("/home/admin/a.txt")));
        expect(Arrays.asList("b.txt", "c.txt"), () -> sorted(bin()));

        check("b.txt");
        later(); // the bin's buttons take one tap a second
        app.tap(R.id.rl_file_delete);
        confirm();
        app.until(() -> app.host.file(HostStandIns.RECYCLE).list().length == 1, 5000);
        expect(Collections.singletonList("c.txt"), this::bin);
        assertFalse(app.host.file("/home/admin/b.txt").exists());

        tap("清除");
        confirm();
        app.until(() -> app.host.file(HostStandIns.RECYCLE).list().length == 0, 5000);
        expect(Collections.emptyList(), this::bin);
        assertFalse(app.host.file("/home/admin/c.txt").exists());
    }

    // ---- rules and error paths -----------------------------------------------------------------

    /** A new folder or a new name must not be empty nor taken: the dialog says so and the device is unchanged. */
    @Test
    public void refusesEmptyAndTakenNames() throws IOException {
        put("/home/admin/old/a.txt", "a");
        put("/home/admin/notes.txt", "n");
        put("/home/admin/diary.txt", "d");
        mySpace();
        app.tap(R.id.iv_main_oper);
        tap("文件夹");
        app.type(R.id.et_new_name_input, "  ");
        confirm();
        assertEquals("文件名不能为空", app.text(R.id.tv_warn_tip));
        app.type(R.id.et_new_name_input, "old");
        confirm();
        app.until(() -> "文件名已存在".equals(app.text(R.id.tv_warn_tip)), 5000); // the dialog opened again, with the name kept
        assertEquals("old", app.text(R.id.et_new_name_input));
        app.tap(R.id.tv_btn_cancel);

        hold("notes.txt");
        app.click(R.id.task_more);
        app.tap(R.id.ll_rename);
        app.type(R.id.et_new_name_input, "");
        confirm();
        assertEquals("文件名不能为空", app.text(R.id.tv_warn_tip));
        app.type(R.id.et_new_name_input, "diary");
        confirm();
        app.until(() -> "文件名已存在".equals(app.text(R.id.tv_warn_tip)), 5000);
        assertEquals("n", read(app.host.file("/home/admin/notes.txt")));
        assertEquals("d", read(app.host.file("/home/admin/diary.txt")));
        assertEquals(Arrays.asList("diary.txt", "notes.txt", "old"), sorted(Arrays.asList(app.host.file("/home/admin").list())));
    }

    /** A folder can't be moved into itself or a folder inside it: the picker says so and queues nothing. */
    @Test
    public void refusesToMoveAFolderIntoItself() throws IOException {
        put("/home/admin/box/inner/a.txt", "a");
        mySpace();
        moveTo("box", "box", "inner");
        assertEquals("不能将选中的项目“box”移动到自身或其子文件夹,请修改后重试", AppDriver.toast());
        assertEquals("a", read(app.host.file("/home/admin/box/inner/a.txt")));
        assertFalse(app.host.file("/home/admin/box/inner/box").exists());
    }

    /** A folder whose path only starts like the moved folder's ("box2" for "box") is no subfolder: the move goes ahead. */
    @Test
    public void movesAFolderIntoAFolderWithALongerName() throws IOException {
        put("/home/admin/box/a.txt", "a");
        app.host.file("/home/admin/box2/in").mkdirs();
        mySpace();
        moveTo("box", "box2", "in");
        app.until(() -> !app.host.file("/home/admin/box").exists(), 5000);
        assertEquals("a", read(app.host.file("/home/admin/box2/in/box/a.txt")));
    }

    /** An empty recycle bin shows its empty page, and emptying it asks nothing and sends nothing. */
    @Test
    public void anEmptyRecycleBinHasNothingToEmpty() {
        login();
        tap("回收站");
        expect(Collections.emptyList(), this::bin);
        app.until(() -> app.view(R.id.emptyRl).isShown(), 5000);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap("清除");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private void login() {
        app.launch();
        app.until(() -> DMCSDK.getInstance().getLanDeviceList() != null && !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 5000);
        app.loginLan();
        app.until(app::homeReady, 10000);
    }

    /** After the login, the home's folder entry: my space. */
    private void mySpace() {
        login();
        app.click(R.id.text_dir);
    }

    /** The user's next tap comes a second later (real time: what the bin's buttons count). */
    private void later() {
        long at = System.currentTimeMillis() + 1000;
        app.until(() -> System.currentTimeMillis() > at, 2000);
    }

    /** Back to the home tab. */
    private void home() {
        for (int i = 0; i < 5 && app.find(x -> x.getId() == R.id.recyclerView_advance_function) == null; i++) {
            app.activity().onBackPressed();
            app.idle();
        }
    }

    /** Moves the item through the folder picker: my space, then each folder in turn; then "select". */
    private void moveTo(String item, String... folders) {
        hold(item);
        app.click(R.id.task_more);
        app.tap(R.id.ll_move);
        tap("我的空间");
        for (String folder : folders) tap(folder);
        app.click(R.id.btn_select_comfirm);
    }

    /** In the folder picker: the public space, its disk, the folder; then "select". */
    private void pickPublicFolder(String folder) {
        tap("公共空间");
        tap("public");
        tap(folder);
        app.click(R.id.btn_select_comfirm);
    }

    private void put(String path, String content) throws IOException {
        File f = app.host.file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        Collections.sort(s);
        return s;
    }

    private static Fragment page(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The names shown in the file list on top (R.id.recyclerView) or in that page's list. */
    private List<String> names() {
        return names(app.view(R.id.recyclerView));
    }

    private List<String> bin() {
        return names(app.view(R.id.xrv_recycle_file));
    }

    private List<String> names(Fragment page) {
        return names(page.getView().findViewById(R.id.recyclerView));
    }

    /** The list run and laid out as on a tall screen, so that all its rows are there. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Waits (5 s at most) until the list shows these names. */
    private void expect(List<String> want, java.util.function.Supplier<List<String>> shown) {
        try {
            app.until(() -> want.equals(shown.get()), 5000);
        } catch (AssertionError e) {
            assertEquals(want, shown.get());
        }
    }

    private List<String> names(RecyclerView list) {
        laidOut(list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_file_name);
            if (name != null && name.isShown()) l.add(name.getText().toString());
        }
        return l;
    }


    private View text(String t) {
        View v = app.textView(t);
        if (v == null) throw new AssertionError("no \"" + t + "\" on " + app.describe());
        return v;
    }

    private void await(String t) {
        app.until(() -> app.shows(t), 5000);
    }

    /** Taps the text (its row or button: the nearest view that takes taps). */
    private void tap(String t) {
        app.tap(text(t));
    }

    /** A long press on the row that shows the text: the list's select mode. */
    private void hold(String t) {
        app.hold(text(t));
    }

    /** Ticks the row of the recycle bin that shows the name. */
    private void check(String name) {
        View v = text(name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(R.id.layout_cb).performClick();
        app.idle();
    }

    /** Taps OK on the dialog shown. */
    private void confirm() {
        app.tap(R.id.tv_btn_comfirm);
    }
}
