/*
 * Looks up the six views of a face group row by resource ID and stores them in the matching
 * GroupHolder fields. unbind then nulls each field and drops the holder, and a second call to
 * unbind throws.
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

public class FaceGroupAdapter$GroupHolder_ViewBinding<T extends FaceGroupAdapter.GroupHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FaceGroupAdapter$GroupHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the source view lacks the ID or the view found has another
    // type, so the row layout, these IDs and the holder's field types must change together.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageViewObs = Utils.findRequiredViewAsType(source, R.id.imageView_obscuration, "field 'imageViewObs'", ImageView.class);
    target.imageView_eye = Utils.findRequiredViewAsType(source, R.id.imageView_eye, "field 'imageView_eye'", ImageView.class);
    target.tx_groupName = Utils.findRequiredViewAsType(source, R.id.tx_groupName, "field 'tx_groupName'", TextView.class);
    target.tx_groupCount = Utils.findRequiredViewAsType(source, R.id.tx_groupCount, "field 'tx_groupCount'", TextView.class);
    target.operatinobtn = Utils.findRequiredViewAsType(source, R.id.operatinobtn, "field 'operatinobtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.imageViewObs = null;
    target.imageView_eye = null;
    target.tx_groupName = null;
    target.tx_groupCount = null;
    target.operatinobtn = null;

    this.target = null;
  }
}
