/*
 * Binds the four view fields of DeleteUserFragment and sends clicks on the confirm button to
 * onItemClick through a debouncing listener. The button view is also kept in its own field, so
 * unbind can remove the listener after clearing the fragment's fields. Calling unbind a second
 * time throws, because target is null by then.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeleteUserFragment_ViewBinding<T extends DeleteUserFragment> implements Unbinder {
  protected T target;

  private View btnDeleteConfirmView;

  @UiThread
  public DeleteUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.mEtbvAdminPwd = Utils.findRequiredViewAsType(source, R.id.etbv_admin_pwd, "field 'mEtbvAdminPwd'", EditTextButtonView.class);
    target.mIvDeleteTip = Utils.findRequiredViewAsType(source, R.id.iv_delete_tip, "field 'mIvDeleteTip'", ImageView.class);
    // A single lookup serves both the field and the click method, which is why the error message
    // names both.
    View btn_delete_confirm = Utils.findRequiredView(source, R.id.btn_delete_confirm, "field 'btn_delete_confirm' and method 'onItemClick'");
    target.btn_delete_confirm = Utils.castView(btn_delete_confirm, R.id.btn_delete_confirm, "field 'btn_delete_confirm'", Button.class);
    btnDeleteConfirmView = btn_delete_confirm;
    // Clicks reach onItemClick only while the button is enabled, because a disabled view does not
    // dispatch clicks; the fragment's text watcher controls that state. Debouncing drops a quick
    // second tap, so checkPwd is not called twice.
    btn_delete_confirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.mEtbvAdminPwd = null;
    target.mIvDeleteTip = null;
    target.btn_delete_confirm = null;

    // The listener is detached before the view reference is dropped, so a click arriving after
    // unbind cannot reach the cleared fragment.
    btnDeleteConfirmView.setOnClickListener(null);
    btnDeleteConfirmView = null;

    this.target = null;
  }
}
