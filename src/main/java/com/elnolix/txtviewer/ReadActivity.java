/*
 * Builds its layout in code as a title above a scrolling, selectable text view. It then reads the
 * book file on a background thread and posts the decoded text back to the UI thread. Callers start
 * it through openBook, which puts a Serializable BookList in the intent. onCreate reads it back
 * and finishes at once if the book or its path is missing.
 */
package com.elnolix.txtviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolix.txtviewer.db.BookList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Shows a local text file: its name on top and its text below. Text that is not valid UTF-8 is
 * read as GBK, the usual encoding of Chinese text files.
 */
public class ReadActivity extends AppCompatActivity {
    private static final String EXTRA_BOOK = "bookList";

    private TextView tvTitle;
    private TextView tvContent;

    public static void openBook(BookList bookList, Activity context) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_BOOK, bookList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels for this screen, for example 24 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tvTitle = new TextView(this);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setPadding(pad, pad, pad, pad);
        root.addView(tvTitle);
        ScrollView scrollView = new ScrollView(this);
        tvContent = new TextView(this);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setPadding(pad, 0, pad, pad);
        tvContent.setTextIsSelectable(true);
        scrollView.addView(tvContent);
        // Height 0 with weight 1 lets the scroll view take all the height left under the title.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        BookList bookList = (BookList) getIntent().getSerializableExtra(EXTRA_BOOK);
        if (bookList == null || bookList.getBookpath() == null) {
            finish();
            return;
        }
        tvTitle.setText(bookList.getBookname());
        final File file = new File(bookList.getBookpath());
        // The file is read off the main thread, and the text view is touched only back on the UI
        // thread.
        new Thread(() -> {
            String text;
            try {
                text = readText(file);
            } catch (IOException e) {
                // A read failure, including a missing file, is shown as the content rather than
                // closing the screen.
                text = "无法读取文件：" + e.getMessage();
            }
            final String content = text;
            runOnUiThread(() -> tvContent.setText(content));
        }).start();
    }

    static String readText(File file) throws IOException {
        // The array is sized from the file length. A missing file gives 0 here, and
        // FileInputStream then throws.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so this loops until the array is full or
            // read returns -1 at end of stream.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        // A UTF-8 byte order mark, EF BB BF, is skipped: for a file starting with those bytes,
        // decoding begins at index 3.
        int start = data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF ? 3 : 0;
        ByteBuffer buffer = ByteBuffer.wrap(data, start, data.length - start);
        try {
            // REPORT makes bad bytes throw instead of being replaced, which is what sends
            // non-UTF-8 files to the GBK branch.
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(buffer).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }
}
