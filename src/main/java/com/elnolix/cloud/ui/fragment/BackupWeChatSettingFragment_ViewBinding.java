/*
 * Binds the fragment's title bar and four switches by looking each one up by id in the source view
 * and assigning it to the target's field. A view that is missing or of the wrong type makes the
 * lookup fail. unbind clears those fields and the target reference, so calling it a second time
 * throws.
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

public class BackupWeChatSettingFragment_ViewBinding<T extends BackupWeChatSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BackupWeChatSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist; the quoted field name appears in the error when it
    // does not.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.wx_album_switch = Utils.findRequiredViewAsType(source, R.id.wx_album_switch, "field 'wx_album_switch'", SwitchButton.class);
    target.wx_video_switch = Utils.findRequiredViewAsType(source, R.id.wx_video_switch, "field 'wx_video_switch'", SwitchButton.class);
    target.wx_doc_switch = Utils.findRequiredViewAsType(source, R.id.wx_doc_switch, "field 'wx_doc_switch'", SwitchButton.class);
    target.wx_others_switch = Utils.findRequiredViewAsType(source, R.id.wx_others_switch, "field 'wx_others_switch'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.wx_album_switch = null;
    target.wx_video_switch = null;
    target.wx_doc_switch = null;
    target.wx_others_switch = null;

    this.target = null;
  }
}
