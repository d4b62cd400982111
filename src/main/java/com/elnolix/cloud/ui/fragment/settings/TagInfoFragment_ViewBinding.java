/*
 * Butter Knife binding for TagInfoFragment. The constructor finds the required views in the source
 * view, puts them into the fragment's fields, and makes clicks on the rename row and the delete
 * button call onClickEvent with the clicked view. unbind clears those fields and listeners.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class TagInfoFragment_ViewBinding<T extends TagInfoFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null after unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View rlTagNameView;

  private View btnDeleteView;

  @UiThread
  public TagInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    View view;
    // One lookup serves both the field and the click handler, and the error text names both if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.rl_tag_name, "field 'rl_tag_name' and method 'onClickEvent'");
    target.rl_tag_name = Utils.castView(view, R.id.rl_tag_name, "field 'rl_tag_name'", RelativeLayout.class);
    rlTagNameView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.tv_tag_name = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tv_tag_name'", TextView.class);
    target.tv_file_count = Utils.findRequiredViewAsType(source, R.id.tv_file_count, "field 'tv_file_count'", TextView.class);
    // The delete button gets a listener but no field, so only its view reference is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickEvent'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.rl_tag_name = null;
    target.iv_arrow = null;
    target.tv_tag_name = null;
    target.tv_file_count = null;

    rlTagNameView.setOnClickListener(null);
    rlTagNameView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;

    this.target = null;
  }
}
