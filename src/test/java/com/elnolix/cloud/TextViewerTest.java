package com.elnolix.cloud;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.txtviewer.ReadActivity;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 46: a text file on the device is fetched to the cache and shown, GBK files included. */
@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {
    private final AppDriver app = new AppDriver();

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void opensADeviceTextFileAndShowsItsText() throws Exception {
        MainActivity main = app.loginLan();
        File file = app.host.file("/public/说明.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "第一章 开始\nline two".getBytes(Charset.forName("GBK")));
        DMFile dmFile = new DMFile(file.getName(), "/public/说明.txt", false, file.length(), file.lastModified());
        dmFile.mLocation = 1;
        dmFile.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(dmFile.mPath));

        FileOperationHelper.getInstance().openTxt(main, dmFile);
        app.until(() -> app.activity() instanceof ReadActivity
                && texts(app.activity().getWindow().getDecorView()).contains("第一章 开始\nline two"), 5000);
        assertTrue(texts(app.activity().getWindow().getDecorView()).contains("说明.txt"));
    }
}
