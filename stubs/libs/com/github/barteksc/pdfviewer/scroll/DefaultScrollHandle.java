// Stands in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (AndroidPdfViewer).
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * The page-scroll handle; the stand-in viewer turns pages by flinging and shows no handle.
 */
public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
