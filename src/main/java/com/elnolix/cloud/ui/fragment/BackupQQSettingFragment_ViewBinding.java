/*
 * Connects the fragment's @BindView fields to views in the inflated layout and clears them again.
 * The constructor looks up each of the five ids in source and casts it to the field's type.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class BackupQQSettingFragment_ViewBinding<T extends BackupQQSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BackupQQSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.qq_album_switch = Utils.findRequiredViewAsType(source, R.id.qq_album_switch, "field 'qq_album_switch'", SwitchButton.class);
    target.qq_video_switch = Utils.findRequiredViewAsType(source, R.id.qq_video_switch, "field 'qq_video_switch'", SwitchButton.class);
    target.qq_doc_switch = Utils.findRequiredViewAsType(source, R.id.qq_doc_switch, "field 'qq_doc_switch'", SwitchButton.class);
    target.qq_others_switch = Utils.findRequiredViewAsType(source, R.id.qq_others_switch, "field 'qq_others_switch'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first unbind clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding on to views after unbind.
    target.titleBar = null;
    target.qq_album_switch = null;
    target.qq_video_switch = null;
    target.qq_doc_switch = null;
    target.qq_others_switch = null;

    this.target = null;
  }
}
