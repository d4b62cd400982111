/*
 * Shows a PDF passed in as a "DMFile" intent extra inside PDFView, with the file name as the
 * title. getUri builds the URI to load: U-disk files use their encoded path string, and every
 * other location goes through FileProvider. The page-change callback records the current page in
 * pageNumber, which serves as the default page when loading. Load and page errors are only logged.
 */
package com.elnolix.cloud.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;

import java.io.File;

public class PDFReaderActivity extends BaseSupportActivity implements
        OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private final static String TAG = PDFReaderActivity.class.getSimpleName();
    @BindView(R.id.pdfView)
    PDFView mPDFView;
    @BindView(R.id.titleBar)
    TitleBar titleBar;


    /**
     * Starts at 0, so the first load opens at page 0. Later page changes only affect loads that
     * happen after this value is read.
     */
    Integer pageNumber = 0;
    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.hideEditLayout().setBackListener(v -> finish());
        DMFile file = getIntent().getParcelableExtra("DMFile");
        // Without the extra, nothing is loaded and the title stays unset.
        if(null!=file){
            displayFromUri(getUri(file));
            titleBar.setTitle(file.mName);
        }
    }

    private Uri getUri(DMFile file){
        Uri uri ;
        if(DMFile.LOCATION_UDISK==file.mLocation){
            // U-disk paths are not local files, so they are parsed as an encoded URI string
            // instead of going through FileProvider.
            uri = Uri.parse(FileInfoUtils.encodeUri(file.mPath));
        }else{
            // The authority must match a provider declared for this package; getUriForFile throws
            // IllegalArgumentException for paths outside that provider's configured roots.
            String authority = getPackageName()+".fileProvider";
            XLog.d("xxx provider:"+authority);
            uri = FileProvider.getUriForFile(this, authority, new File(file.mPath));
        }
        return uri;
    }

    private void displayFromUri(Uri uri) {
        // This activity is registered as the page-change, load and page-error listener, so the
        // callbacks below receive these events.
        mPDFView.fromUri(uri)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }



    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        Log.e(TAG, "load page complete " + nbPages);
    }
    @Override
    public void onPageError(int page, Throwable t) {
        // A failing page is logged and rendering of the other pages continues; no message is shown
        // to the user.
        Log.e(TAG, "Cannot load page " + page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_reader;
    }

    @Override
    public Object newP() {
        return null;
    }
}
