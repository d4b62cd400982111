package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.NativeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 25: copy and move tasks go to the device through MvCpManager's dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
    private final AppDriver app = new AppDriver();

    private NativeResult run(String title, String dir, int type, String src) {
        Object[] answer = new Object[1];
        CloudTransferFileTask[] tasks = {new CloudTransferFileTask(src, 0)};
        MvCpManager.getManager().addTask(new CopyMoveTask(title, dir, type, 2, tasks), o -> answer[0] = o);
        app.until(() -> answer[0] != null, 5000);
        return (NativeResult) answer[0];
    }

    @Test
    public void copiesThenMovesAFile() throws Exception {
        app.loginLan();
        File file = app.host.file("/public/a.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));

        assertTrue(run("a.txt", "/public/copies", 3, "/public/a.txt").getRet() > 0);
        assertEquals("abc", new String(Files.readAllBytes(app.host.file("/public/copies/a.txt").toPath()), "UTF-8"));
        assertTrue(file.exists());

        assertTrue(run("a.txt", "/public/moved", 4, "/public/a.txt").getRet() > 0);
        assertTrue(app.host.file("/public/moved/a.txt").exists());
        assertFalse(file.exists());
    }
}
