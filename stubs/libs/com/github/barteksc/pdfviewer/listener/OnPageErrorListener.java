// Stands in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (AndroidPdfViewer).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
