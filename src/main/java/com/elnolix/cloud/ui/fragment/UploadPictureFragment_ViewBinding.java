/*
 * Attaches an UploadPictureFragment to its inflated layout. The constructor finds each required
 * view by id, stores it in the fragment's fields and wires three views to click handlers, and
 * unbind reverses all of it. The constructor needs the layout to already exist and runs on the UI
 * thread. unbind works only once: a second call throws because the target is already cleared. The
 * three private view fields exist so unbind can find the clickable views again and strip their
 * listeners.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class UploadPictureFragment_ViewBinding<T extends UploadPictureFragment> implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that null is how a repeated unbind call is
   * detected.
   */
  protected T target;

  /**
   * Held only so unbind can detach this view's click listener; the other two view fields serve the
   * same purpose.
   */
  private View view2131296427;

  private View view2131296458;

  private View view2131298360;

  @UiThread
  public UploadPictureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.picView = Utils.findRequiredViewAsType(source, R.id.upload_pic_rcv, "field 'picView'", FilePictureRecycleView.class);
    target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", RecyclerView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", FilePictureRecycleView.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
    target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
    View view;
    // The path text is both a bound field and a click target. It is looked up once as a plain
    // View, then cast for the field, so the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.upload_path_text, "field 'text_path' and method 'selectPath'");
    target.text_path = Utils.castView(view, R.id.upload_path_text, "field 'text_path'", TextView.class);
    view2131298360 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one, so a quick double tap
    // opens the path selector once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyLayout'", LinearLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "field 'btn_upload_confirm' and method 'startUpload'");
    target.btn_upload_confirm = Utils.castView(view, R.id.btn_upload_confirm, "field 'btn_upload_confirm'", Button.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpload();
      }
    });
    // The path-select button calls the same selectPath as the path text. The fragment has no field
    // for it, so only the listener view is kept.
    view = Utils.findRequiredView(source, R.id.btn_path_select, "method 'selectPath'");
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when the listener view fields below are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.picView = null;
    target.albumView = null;
    target.itemView = null;
    target.titleBottom = null;
    target.upload_path = null;
    target.text_path = null;
    target.emptyLayout = null;
    target.layout_loading = null;
    target.btn_upload_confirm = null;

    // Listeners are removed before the view references are dropped, so the views stop holding the
    // fragment through the anonymous listeners.
    view2131298360.setOnClickListener(null);
    view2131298360 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;

    this.target = null;
  }
}
