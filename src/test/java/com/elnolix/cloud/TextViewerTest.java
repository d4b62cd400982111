package com.elnolix.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.txtviewer.ReadActivity;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 46: a text file opened from a file list shows its text, GBK files included. */
@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void opensATextFileAndShowsItsText() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "说明.txt");
        Files.write(file.toPath(), "第一章 开始\nline two".getBytes(Charset.forName("GBK")));
        DMFile dmFile = new DMFile(file.getName(), file.getPath(), false, file.length(), file.lastModified());
        dmFile.mLocation = 0;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        FileOperationHelper.getInstance().openTxt(list, dmFile);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Start.await(() -> texts(reader.getWindow().getDecorView()).contains("第一章 开始\nline two"));

        List<String> shown = texts(reader.getWindow().getDecorView());
        assertTrue(shown.contains("说明.txt"));
        assertTrue(shown.contains("第一章 开始\nline two"));
    }
}
