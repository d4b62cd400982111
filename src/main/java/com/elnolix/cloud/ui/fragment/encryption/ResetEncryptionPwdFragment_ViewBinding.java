/*
 * Assigns the title bar, split input and message view of ResetEncryptionPwdFragment from the
 * layout, and registers no click handlers. unbind sets the three fields back to null and clears
 * the target, so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ResetEncryptionPwdFragment_ViewBinding<T extends ResetEncryptionPwdFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ResetEncryptionPwdFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the view or it has another type, naming the field in
    // the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
    target.mVerInput = Utils.findRequiredViewAsType(source, R.id.ver_input, "field 'mVerInput'", SplitEditTextView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mVerInput = null;
    target.tv_message = null;

    this.target = null;
  }
}
