/*
 * Binds the MainFragment2 layout: a container view, the bottom tab switch, the main operation
 * image with its click handler, and two lists of four elements holding tab layouts and their
 * checked labels. Both lists are built in the same order, main, file, album and me, so index i in
 * tabList and index i in ctTabs refer to the same tab. unbind nulls these fields and clears the
 * click listener, and it throws if it is called a second time.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class MainFragment2_ViewBinding<T extends MainFragment2> implements Unbinder {
  protected T target;

  private View mMainOperView;

  @UiThread
  public MainFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // rootView is bound as a plain View with no cast, so any view type at fl_container is
    // accepted.
    target.rootView = Utils.findRequiredView(source, R.id.fl_container, "field 'rootView'");
    target.mBottomTabSwitch = Utils.findRequiredViewAsType(source, R.id.layout_switch, "field 'mBottomTabSwitch'", FrameLayout.class);
    // This view is bound both as a field and as a click source, so it is looked up once and then
    // cast. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_main_oper, "field 'mMainOper' and method 'onViewClick'");
    target.mMainOper = Utils.castView(view, R.id.iv_main_oper, "field 'mMainOper'", ImageView.class);
    mMainOperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Utils.listOf keeps argument order, so positions 0 to 3 are main, file, album and me. ctTabs
    // below follows the same order.
    target.tabList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tab_main, "field 'tabList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tab_file, "field 'tabList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tab_album, "field 'tabList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tab_me, "field 'tabList'", RelativeLayout.class));
    target.ctTabs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ct_main, "field 'ctTabs'", CheckedTextView.class),
        Utils.findRequiredViewAsType(source, R.id.ct_file, "field 'ctTabs'", CheckedTextView.class),
        Utils.findRequiredViewAsType(source, R.id.ct_album, "field 'ctTabs'", CheckedTextView.class),
        Utils.findRequiredViewAsType(source, R.id.ct_me, "field 'ctTabs'", CheckedTextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.mBottomTabSwitch = null;
    target.mMainOper = null;
    target.tabList = null;
    target.ctTabs = null;

    // The listener is cleared through the private reference because mMainOper on the target was
    // already nulled above.
    mMainOperView.setOnClickListener(null);
    mMainOperView = null;

    this.target = null;
  }
}
