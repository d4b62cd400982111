/*
 * Connects each view field of CreatEvenAlbumFragment to the view with the matching id in the
 * inflated layout, and clears those fields on unbind. The constructor has to run before the
 * fragment's initData uses these fields. After unbind the fragment holds no references to its
 * views.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class CreatEvenAlbumFragment_ViewBinding<T extends CreatEvenAlbumFragment> implements Unbinder {
  /**
   * Fragment being bound; cleared on unbind so a repeat call can be detected.
   */
  protected T target;

  @UiThread
  public CreatEvenAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and be of the stated type, reporting the quoted field
    // name on failure, so all six ids must be present in the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.img_even_album_cover, "field 'coverView'", ImageView.class);
    target.coverAdd = Utils.findRequiredViewAsType(source, R.id.tv_even_add_album_cover, "field 'coverAdd'", TextView.class);
    target.evenTitle = Utils.findRequiredViewAsType(source, R.id.edit_even_album_title, "field 'evenTitle'", EditText.class);
    target.creatEven = Utils.findRequiredViewAsType(source, R.id.btn_create_even_album, "field 'creatEven'", Button.class);
    target.coverFrameLayout = Utils.findRequiredViewAsType(source, R.id.rl_even_album_cover, "field 'coverFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws rather than acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops every view reference held by the fragment, then the fragment reference itself.
    target.titleBar = null;
    target.coverView = null;
    target.coverAdd = null;
    target.evenTitle = null;
    target.creatEven = null;
    target.coverFrameLayout = null;

    this.target = null;
  }
}
