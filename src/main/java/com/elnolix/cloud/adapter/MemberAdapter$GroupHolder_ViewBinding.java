/*
 * Fills the four member-row views of MemberAdapter.GroupHolder by resource ID and nulls them again
 * in unbind. Calling unbind a second time throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberAdapter$GroupHolder_ViewBinding<T extends MemberAdapter.GroupHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MemberAdapter$GroupHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cbMem = Utils.findRequiredViewAsType(source, R.id.cb_mem, "field 'cbMem'", ImageView.class);
    // The img_user circle image is stored in the field named mFileExpect. Each required lookup
    // throws when the ID is missing or the view has another type, so the layout and these IDs must
    // stay in step.
    target.mFileExpect = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'mFileExpect'", CircleImageView.class);
    target.mMemName = Utils.findRequiredViewAsType(source, R.id.tv_mem_name, "field 'mMemName'", TextView.class);
    target.tvAllowModify = Utils.findRequiredViewAsType(source, R.id.tv_allowModify, "field 'tvAllowModify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbMem = null;
    target.mFileExpect = null;
    target.mMemName = null;
    target.tvAllowModify = null;

    this.target = null;
  }
}
