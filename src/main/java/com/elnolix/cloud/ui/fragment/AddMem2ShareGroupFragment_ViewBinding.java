/*
 * Connects the fragment's @BindView fields to views found in an inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the view, cast to the field's type,
 * to the matching field on target. unbind sets the same fields back to null and drops target, so
 * each binding object can be unbound only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class AddMem2ShareGroupFragment_ViewBinding<T extends AddMem2ShareGroupFragment> implements Unbinder {
  /**
   * The fragment whose fields were filled; it becomes null after unbind, which marks the binding
   * as cleared.
   */
  protected T target;

  @UiThread
  public AddMem2ShareGroupFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: the quoted field description goes into the error raised when the id
    // is missing from source or the view has another type, so a layout that drops an id fails here
    // instead of leaving a null field.
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'tvTitleBack'", ImageView.class);
    target.tvSelectBtn = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'tvSelectBtn'", TextView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitleText'", TextView.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", XRecyclerView.class);
    target.svImgContainer = Utils.findRequiredViewAsType(source, R.id.sv_img_container, "field 'svImgContainer'", LinearLayout.class);
    target.hsImgContainer = Utils.findRequiredViewAsType(source, R.id.hs_img_container, "field 'hsImgContainer'", HorizontalScrollView.class);
    target.btAddMem = Utils.findRequiredViewAsType(source, R.id.bt_add_mem, "field 'btAddMem'", Button.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    target.tv_add_mem_tip = Utils.findRequiredViewAsType(source, R.id.tv_add_mem_tip, "field 'tv_add_mem_tip'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the fragment that touches these fields sees null, and the fragment no
    // longer holds the old view tree.
    target.tvTitleBack = null;
    target.tvSelectBtn = null;
    target.tvTitleText = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.emptyRl = null;
    target.layoutLoading = null;
    target.dirView = null;
    target.svImgContainer = null;
    target.hsImgContainer = null;
    target.btAddMem = null;
    target.layoutContent = null;
    target.bottomBar = null;
    target.tv_add_mem_tip = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
