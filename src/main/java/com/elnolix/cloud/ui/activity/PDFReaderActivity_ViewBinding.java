/*
 * Finds PDFReaderActivity's PDF view and title bar in the given root view and stores them in the
 * activity's fields; unbind clears them again.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Binds PDFReaderActivity's document view and title bar.
 */
public class PDFReaderActivity_ViewBinding<T extends PDFReaderActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PDFReaderActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another type, makes findRequiredViewAsType throw with the
        // quoted field name in its message.
        target.mPDFView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPDFView'", PDFView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mPDFView = null;
        target.titleBar = null;

        this.target = null;
    }
}
