/*
 * Connects the detail fragment's view fields to the views of its inflated layout. The constructor
 * looks up each id in source, checks that the view exists, casts it to the field's type and
 * assigns it on target. unbind reverses this by nulling every field, then dropping target, so a
 * second unbind call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets a subclass of the fragment be bound through the same set of fields.
 */
public class ShareGroupDetailFragment_ViewBinding<T extends ShareGroupDetailFragment> implements Unbinder {
  /**
   * Kept so that unbind clears the same fragment; null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public ShareGroupDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing from
    // source or the view has another type.
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'tvTitleBack'", ImageView.class);
    target.tvSelectBtn = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'tvSelectBtn'", TextView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitleText'", TextView.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", XRecyclerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.imgModifyName = Utils.findRequiredViewAsType(source, R.id.img_modify_name, "field 'imgModifyName'", ImageView.class);
    // Looked up without a cast because the field is a plain View.
    target.rlModifyName = Utils.findRequiredView(source, R.id.rl_modify_name, "field 'rlModifyName'");
    target.btnCancelShareGroup = Utils.findRequiredViewAsType(source, R.id.btn_cancel_share_group, "field 'btnCancelShareGroup'", Button.class);
    target.addMem = Utils.findRequiredViewAsType(source, R.id.tv_add_mem, "field 'addMem'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version too.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBack = null;
    target.tvSelectBtn = null;
    target.tvTitleText = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.emptyRl = null;
    target.layoutLoading = null;
    target.dirView = null;
    target.layoutContent = null;
    target.tvGroupName = null;
    target.imgUser = null;
    target.tvUserName = null;
    target.imgModifyName = null;
    target.rlModifyName = null;
    target.btnCancelShareGroup = null;
    target.addMem = null;

    // Cleared last, so the guard at the top rejects any later call.
    this.target = null;
  }
}
