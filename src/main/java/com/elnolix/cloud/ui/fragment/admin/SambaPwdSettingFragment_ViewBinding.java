/*
 * Connects `SambaPwdSettingFragment` to its layout. The constructor looks up the title bar, the
 * header text and the password input by id and assigns them to the fragment's fields;
 * `findRequiredViewAsType` fails if a view is missing or has the wrong type. `unbind` nulls those
 * fields again and may run only once per binding.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SambaPwdSettingFragment_ViewBinding<T extends SambaPwdSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SambaPwdSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tv_samba_title = Utils.findRequiredViewAsType(source, R.id.tv_samba_title, "field 'tv_samba_title'", TextView.class);
    target.set_pwd = Utils.findRequiredViewAsType(source, R.id.set_pwd, "field 'set_pwd'", SplitEditTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` finds `target` already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tv_samba_title = null;
    target.set_pwd = null;

    // Clearing `target` marks this binding as used up, so a repeated `unbind` is rejected.
    this.target = null;
  }
}
