/*
 * Butter Knife binding for TagManagerFragment. It puts the title bar, the tag list, the side bar,
 * the content layout and the empty-state views into the fragment's fields, and it makes a click on
 * the new-tag button call onClickEvent. unbind sets those fields to null and removes the listener.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.wavesidebar.WaveSideBar;

public class TagManagerFragment_ViewBinding<T extends TagManagerFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from the new-tag button.
   */
  private View btnNewtagView;

  @UiThread
  public TagManagerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    // The view with id swipeRecyclerView is bound to the tagListView field and typed only as a
    // RecyclerView.
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.swipeRecyclerView, "field 'tagListView'", RecyclerView.class);
    target.waveSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'waveSideBar'", WaveSideBar.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_newtag, "method 'onClickEvent'");
    btnNewtagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickEvent takes no argument here, and it receives clicks only from btn_newtag.
        target.onClickEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if the bindings have already been cleared, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tagListView = null;
    target.waveSideBar = null;
    target.rl_content = null;
    target.emptyRl = null;
    target.emptyTextView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    btnNewtagView.setOnClickListener(null);
    btnNewtagView = null;

    this.target = null;
  }
}
