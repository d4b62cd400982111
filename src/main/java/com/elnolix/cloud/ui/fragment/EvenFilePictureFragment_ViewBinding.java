/*
 * Looks up the views EvenFilePictureFragment uses and stores them in the fragment's fields,
 * including six task buttons gathered into one list; unbind nulls them all. Construction happens
 * on the UI thread against an inflated layout, and a second unbind throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;

public class EvenFilePictureFragment_ViewBinding<T extends EvenFilePictureFragment> implements Unbinder {
    protected T target;

    @UiThread
    public EvenFilePictureFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", FilePictureRecycleView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        // bottomBar is fetched as a plain View, so the lookup checks only that it exists, not its
        // class.
        target.bottomBar = Utils.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
        // The list order is download, copy, move, delete, more, share, so index 0 is the download
        // button and index 5 the share button; any code indexing taskList depends on this order.
        // Every entry uses the same field name in its error message.
        target.taskList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_move, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; throwing makes a double unbind fail loudly
        // instead of passing unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.pictureView = null;
        target.layout_loading = null;
        target.bottomBar = null;
        target.taskList = null;

        this.target = null;
    }
}
