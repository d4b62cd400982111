package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.ShareTask;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 55: a file on the phone is shared as it is, through the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aDownloadedFileGoesToTheShareSheet() throws Exception {
        Start.launcher();
        File file = new File(FileOperationHelper.getInstance().getDownloadPath(), "note.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        DMFile dmFile = new DMFile(file.getName(), file.getPath(), false, file.length(), file.lastModified());
        dmFile.mLocation = 0;
        List<DMFile> files = new ArrayList<>();
        files.add(dmFile);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        new ShareTask(list, files).execute();

        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
