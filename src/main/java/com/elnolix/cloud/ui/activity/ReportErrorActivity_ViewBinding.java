/*
 * Connects ReportErrorActivity to its inflated layout. The constructor looks up the four view
 * fields by id and wires the send button to sendError, and unbind undoes both.
 * findRequiredViewAsType fails with the quoted description when an id is absent or its view has
 * another type, so the layout must contain all of them.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class ReportErrorActivity_ViewBinding<T extends ReportErrorActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the send button so that unbind can remove its click listener.
   */
  private View view2131296453;

  @UiThread
  public ReportErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.group_scene = Utils.findRequiredViewAsType(source, R.id.group_scene, "field 'group_scene'", RadioGroup.class);
    target.et_detail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'et_detail'", EditText.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'sendError'");
    view2131296453 = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
    // double tap does not start two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendError();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;
    target.group_scene = null;
    target.et_detail = null;
    target.et_contact = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131296453.setOnClickListener(null);
    view2131296453 = null;

    this.target = null;
  }
}
