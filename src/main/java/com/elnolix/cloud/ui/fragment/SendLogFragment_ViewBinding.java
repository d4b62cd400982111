/*
 * Binds SendLogFragment's title bar, two text fields, count text and send button from the source
 * view. Send-button clicks go through a debounced listener to onViewClicked, which takes no
 * argument. unbind clears the five fields, removes that listener and drops target, and a second
 * call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SendLogFragment_ViewBinding<T extends SendLogFragment> implements Unbinder {
  protected T target;

  private View view2131296447;

  @UiThread
  public SendLogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_help_feedback, "field 'tbTitle'", TitleBar.class);
    target.etErrorDescribe = Utils.findRequiredViewAsType(source, R.id.et_error_describe, "field 'etErrorDescribe'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.etOwnerContact = Utils.findRequiredViewAsType(source, R.id.et_owner_contact, "field 'etOwnerContact'", EditText.class);
    // btn_send is both a field and a click target, so it is found once as a plain View, then cast
    // to Button and also kept in view2131296447 for unbind.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    view2131296447 = view;
    // Rapid repeat taps are dropped until the listener's posted reset runs, so one burst of taps
    // starts at most one ErrorSendTask.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.etErrorDescribe = null;
    target.tvCount = null;
    target.etOwnerContact = null;
    target.btnSend = null;

    view2131296447.setOnClickListener(null);
    view2131296447 = null;

    this.target = null;
  }
}
