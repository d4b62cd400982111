package com.elnolix.txtviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.txtviewer.db.BookList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 46: a text file opened from the file lists shows its text, GBK files included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadActivityTest {

    @Test
    public void opensABookAndShowsItsText() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "说明.txt");
        Files.write(file.toPath(), "第一章 开始\nline two".getBytes(Charset.forName("GBK")));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        BookList book = new BookList();
        book.setBookname(file.getName());
        book.setBookpath(file.getPath());
        book.setId(1);

        ReadActivity.openBook(book, opener);
        Intent started = shadowOf(opener).getNextStartedActivity();
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, started).setup().get();
        for (int i = 0; i < 50 && !texts(reader.getWindow().getDecorView()).contains("第一章 开始\nline two"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        List<String> shown = texts(reader.getWindow().getDecorView());
        assertTrue(shown.contains("说明.txt"));
        assertTrue(shown.contains("第一章 开始\nline two"));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
