/*
 * Connects the message list fragment to its layout: each required view is looked up by id, checked
 * against the field's class and stored in the fragment's fields. The delete button also gets a
 * debounced click listener that calls onClickDelete. Only that button's view is kept privately,
 * because it is the only listener unbind must remove; unbind then nulls every field and the
 * target, so a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class MessageCenterFragment_ViewBinding<T extends MessageCenterFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the delete button so its listener can be detached in unbind after the fragment field is
   * cleared.
   */
  private View view2131296391;

  @UiThread
  public MessageCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Any id missing from source, or any view of another class, makes the lookup throw instead of
    // leaving a field null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", FileTitleBar.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty_container, "field 'mLayoutEmpty'", LinearLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClickDelete'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    view2131296391 = view;
    // Debouncing drops a second tap made before the main thread re-enables clicks, so one quick
    // double tap opens only one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice or after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLayoutEmpty = null;
    target.layout_loading = null;
    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.quickScroll = null;
    target.titleBottom = null;
    target.btn_delete = null;

    // Detaching the listener breaks the reference from the button to the fragment through the
    // anonymous class.
    view2131296391.setOnClickListener(null);
    view2131296391 = null;

    this.target = null;
  }
}
