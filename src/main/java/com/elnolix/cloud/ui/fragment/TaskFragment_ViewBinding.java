/*
 * Wires TaskFragment's view fields to views looked up by id under a root view, and routes clicks
 * on the delete button and the tip-close area to the fragment's onItemClick. The two clickable
 * views are also kept in this binder, so unbind can detach their listeners after clearing the
 * fragment's fields; calling unbind twice throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listeners; the tip-close view has no matching field
   * on the fragment.
   */
  private View btnTaskDeleteView;
  private View rlTipCloseView;

  @UiThread
  public TaskFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'layout_empty'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.mLLloadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLLloadingView'", LinearLayout.class);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    // The lookup and the cast are separate steps, so the same View both fills the Button field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_task_delete, "field 'btn_task_delete' and method 'onItemClick'");
    target.btn_task_delete = Utils.castView(view, R.id.btn_task_delete, "field 'btn_task_delete'", Button.class);
    btnTaskDeleteView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly. Both bound views
    // call the same onItemClick, which has to tell them apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.rl_tip_content = Utils.findRequiredViewAsType(source, R.id.rl_tip_content, "field 'rl_tip_content'", RelativeLayout.class);
    target.tv_tip_message = Utils.findRequiredViewAsType(source, R.id.tv_tip_message, "field 'tv_tip_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_tip_close, "method 'onItemClick'");
    rlTipCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.layout_empty = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.mLLloadingView = null;
    target.mRlBottom = null;
    target.btn_task_delete = null;
    target.rl_tip_content = null;
    target.tv_tip_message = null;

    // The listeners are removed before the references are dropped, so the views stop calling into
    // the fragment after unbinding.
    btnTaskDeleteView.setOnClickListener(null);
    btnTaskDeleteView = null;
    rlTipCloseView.setOnClickListener(null);
    rlTipCloseView = null;

    this.target = null;
  }
}
