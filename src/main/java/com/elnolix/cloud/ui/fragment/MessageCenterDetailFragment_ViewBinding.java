/*
 * Connects a message detail fragment to its layout: each required view is looked up by id and
 * stored in the fragment's fields, and taps on the go button and the ignore text are routed to the
 * fragment's onClick. The two clickable views are also kept in private fields so that unbind can
 * detach their listeners. unbind clears every field and listener and nulls target, so it may run
 * only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class MessageCenterDetailFragment_ViewBinding<T extends MessageCenterDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the btn_go view so unbind can remove its click listener after the fragment's field has
   * been nulled.
   */
  private View view2131296403;

  private View view2131298016;

  @UiThread
  public MessageCenterDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so a layout mismatch fails here instead of leaving a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", FileTitleBar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'mTvTitle'", TextView.class);
    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tv_message_from, "field 'mTvFrom'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mTvContent'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'mTvTime'", TextView.class);
    target.ll_btns = Utils.findRequiredViewAsType(source, R.id.ll_btns, "field 'll_btns'", LinearLayout.class);
    // The description names both the field and the method, so an error for a missing view says
    // what depended on it.
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'btn_go' and method 'onClick'");
    target.btn_go = Utils.castView(view, R.id.btn_go, "field 'btn_go'", Button.class);
    view2131296403 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run the re-enable
    // it posts, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both views call the same target.onClick, so that method has to tell them apart by the view
    // it receives.
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore' and method 'onClick'");
    target.tv_ignore = Utils.castView(view, R.id.tv_ignore, "field 'tv_ignore'", TextView.class);
    view2131298016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target is gone, fails loudly here instead of acting on
    // stale references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mTvFrom = null;
    target.mTvContent = null;
    target.mTvTime = null;
    target.ll_btns = null;
    target.btn_go = null;
    target.tv_ignore = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the fragment reachable.
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131298016.setOnClickListener(null);
    view2131298016 = null;

    this.target = null;
  }
}
