/*
 * Assigns the search-history row holder's name text and delete icon from the row view by id and
 * type, and clears both on unbind. unbind may run once after construction; it nulls the fields and
 * the holder reference, so a repeat throws IllegalStateException.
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

public class SearchHistoryAdapter$FileHolder_ViewBinding<T extends SearchHistoryAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchHistoryAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvSearchName = Utils.findRequiredViewAsType(source, R.id.tv_search_history_name, "field 'mTvSearchName'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_history_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSearchName = null;
    target.mIvDelete = null;

    this.target = null;
  }
}
