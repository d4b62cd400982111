/*
 * Binds InviteBindFragment's views: each required view is found in the inflated source and
 * assigned to the fragment's fields. A debouncing listener routes clicks on the send button to
 * sendInviteBind. unbind clears those fields and the click listener so the fragment no longer
 * holds the views. A second call to unbind throws.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class InviteBindFragment_ViewBinding<T extends InviteBindFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the send button so unbind can detach its click listener.
   */
  private View view2131296453;

  @UiThread
  public InviteBindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the given description if the layout lacks the id or the
    // view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tx_url = Utils.findRequiredViewAsType(source, R.id.tx_url, "field 'tx_url'", TextView.class);
    target.tx_message = Utils.findRequiredViewAsType(source, R.id.tx_message, "field 'tx_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendInviteBind'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    view2131296453 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not start
    // two fetches or two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendInviteBind();
      }
    });
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQRCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tx_url = null;
    target.tx_message = null;
    target.btn_send = null;
    target.ivQRCode = null;

    view2131296453.setOnClickListener(null);
    view2131296453 = null;

    this.target = null;
  }
}
