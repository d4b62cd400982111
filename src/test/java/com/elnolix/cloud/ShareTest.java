package com.elnolix.cloud;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 55: sharing device files creates a link with an extraction code and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void createsALinkAndCopiesIt() throws Exception {
        MainActivity main = app.loginLan();
        File file = app.host.file("/public/report.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DMFile dmFile = new DMFile(file.getName(), "/public/report.pdf", false, file.length(), file.lastModified());
        dmFile.mLocation = 1;
        dmFile.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(dmFile.mPath));
        List<DMFile> files = new ArrayList<>();
        files.add(dmFile);

        new ShareTask(main, files).execute();
        app.idle().click(R.id.view_share_copy);

        ClipboardManager clipboard = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.matches("分享链接：http://\\S+/s/\\w+ 提取码：\\w{4}"));
    }
}
