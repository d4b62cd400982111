/*
 * Binds six views from an inflated AddTagFragment layout into the fragment's fields, and clears
 * them again. The constructor must run after the layout exists, because it looks each view up by
 * id under the given source view. unbind reverses the constructor, and after it runs the binding
 * cannot be used again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.wavesidebar.WaveSideBar;

public class AddTagFragment_ViewBinding<T extends AddTagFragment> implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. A null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public AddTagFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is a required one. If the id is missing, or the view is not of the requested
    // class, it throws an exception that quotes the field description.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", FileTitleBar.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.swipeRecyclerView, "field 'tagListView'", RecyclerView.class);
    target.waveSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'waveSideBar'", WaveSideBar.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.et_tag = Utils.findRequiredViewAsType(source, R.id.et_tag, "field 'et_tag'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here instead of clearing fields on a fragment that is no
    // longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.tagListView = null;
    target.waveSideBar = null;
    target.rl_content = null;
    target.emptyRl = null;
    target.et_tag = null;

    // Dropping the reference last makes any later unbind hit the check above.
    this.target = null;
  }
}
