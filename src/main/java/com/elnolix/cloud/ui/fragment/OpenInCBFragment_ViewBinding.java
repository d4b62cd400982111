/*
 * Connects OpenInCBFragment's five view fields to its layout and routes taps on the path-select
 * and upload-confirm buttons to selectPath and startUpload. The constructor fails at once if any
 * id is missing or any view has the wrong type, so the layout must hold all seven ids. Both button
 * views are kept so that unbind can detach their listeners. unbind also nulls the fields and then
 * the target, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class OpenInCBFragment_ViewBinding<T extends OpenInCBFragment> implements Unbinder {
  protected T target;

  private View btnPathSelectView;

  private View btnUploadConfirmView;

  @UiThread
  public OpenInCBFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.icon_file = Utils.findRequiredViewAsType(source, R.id.show_files_icon, "field 'icon_file'", ImageView.class);
    target.tx_file_name = Utils.findRequiredViewAsType(source, R.id.tx_file_name, "field 'tx_file_name'", TextView.class);
    target.tx_file_size = Utils.findRequiredViewAsType(source, R.id.tx_file_size, "field 'tx_file_size'", TextView.class);
    target.text_path = Utils.findRequiredViewAsType(source, R.id.upload_path_text, "field 'text_path'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_path_select, "method 'selectPath'");
    btnPathSelectView = view;
    // Debouncing drops a tap that arrives before the previous one is handled, so a double tap on
    // confirm does not queue the upload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "method 'startUpload'");
    btnUploadConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.icon_file = null;
    target.tx_file_name = null;
    target.tx_file_size = null;
    target.text_path = null;

    // Listeners are detached before the views are dropped, so the buttons no longer call into the
    // released fragment.
    btnPathSelectView.setOnClickListener(null);
    btnPathSelectView = null;
    btnUploadConfirmView.setOnClickListener(null);
    btnUploadConfirmView = null;

    this.target = null;
  }
}
