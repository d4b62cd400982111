// Stands in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF view that renders nothing: it reads the document, counts its page objects, reports the
 * load and the current page, and shows "page / count". A fling up or down turns the page.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Configurator config;
    private int page;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Each fling moves exactly one page, up for the next and down for the previous,
                // whereas AndroidPdfViewer scrolls the rendered pages.
                jumpTo(page + (velocityY < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    private void jumpTo(int newPage) {
        if (pageCount == 0 || newPage < 0 || newPage >= pageCount || newPage == page) return;
        page = newPage;
        invalidate();
        if (config.pageChangeListener != null) config.pageChangeListener.onPageChanged(page, pageCount);
    }

    private void load(Configurator c) {
        config = c;
        pageCount = 0;
        new Thread(() -> {
            try {
                final int count = countPages(c.uri);
                main.post(() -> {
                    if (config != c) return;
                    pageCount = count;
                    page = Math.max(0, Math.min(c.defaultPage, count - 1));
                    invalidate();
                    if (c.loadListener != null) c.loadListener.loadComplete(count);
                    if (c.pageChangeListener != null) c.pageChangeListener.onPageChanged(page, count);
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    Log.e("PDFView", "load pdf error", e);
                    // A failed load goes to the page-error listener with the default page, whereas
                    // AndroidPdfViewer reports load failures to its separate error listener.
                    if (c.pageErrorListener != null) c.pageErrorListener.onPageError(c.defaultPage, e);
                });
            }
        }, "PDFView-load").start();
    }

    /**
     * Pages are counted by matching page objects in the raw bytes, not by parsing the document as
     * AndroidPdfViewer does through Pdfium, so a document with no match still reports one page.
     */
    private int countPages(Uri uri) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[64 * 1024];
            String tail = "";
            int count = 0;
            boolean first = true;
            for (int n; (n = in.read(buf)) > 0; ) {
                String chunk = tail + new String(buf, 0, n, StandardCharsets.ISO_8859_1);
                if (first && !chunk.startsWith("%PDF-")) throw new IOException("not a PDF document");
                first = false;
                int keep = Math.min(32, chunk.length());
                Matcher m = PAGE.matcher(chunk);
                while (m.find()) if (m.start() < chunk.length() - keep) count++;
                tail = chunk.substring(chunk.length() - keep);
            }
            Matcher m = PAGE.matcher(tail);
            while (m.find()) count++;
            if (first) throw new IOException("empty document");
            return Math.max(1, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the page number text is drawn; no page content is ever rendered, unlike
        // AndroidPdfViewer.
        if (pageCount > 0) canvas.drawText((page + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadListener;
        private OnPageErrorListener pageErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        /**
         * The flag is ignored because nothing is rendered, whereas AndroidPdfViewer draws
         * annotations when it is set.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        /**
         * The handle is ignored and no scroll handle appears, unlike AndroidPdfViewer.
         */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /**
         * The spacing is ignored since pages are not laid out, whereas AndroidPdfViewer puts that
         * gap between pages.
         */
        public Configurator spacing(int spacingDp) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            pageErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
