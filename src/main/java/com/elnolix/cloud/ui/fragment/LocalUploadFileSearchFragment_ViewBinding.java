/*
 * Wires the views of a LocalUploadFileSearchFragment layout into that fragment's fields and sends
 * clicks on the back layout to its onClickBack handler. The constructor finds each view by
 * resource id inside the given source view and casts it to the field's type. It also keeps its own
 * reference to the clickable back view so that unbind can later detach the listener. unbind
 * reverses the constructor: it nulls every bound field of the target, removes the click listener
 * and drops the target, so it can succeed only once per binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class LocalUploadFileSearchFragment_ViewBinding<T extends LocalUploadFileSearchFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can clear the listener the constructor set on this view. The fragment
   * has no field for it.
   */
  private View layoutBackView;

  /**
   * Every lookup is required: Utils throws if the id is missing from source or the view is not of
   * the requested type. The quoted text names the field in that error.
   */
  @UiThread
  public LocalUploadFileSearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_file_search, "field 'mTitleBar'", FileTitleBar.class);
    target.xResultView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'xResultView'", XRecyclerView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditTextButtonView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.layout_navigate = Utils.findRequiredViewAsType(source, R.id.layout_nav, "field 'layout_navigate'", RelativeLayout.class);
    target.mflContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mflContent'", FrameLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.emptyTitleView, "field 'emptyTitleView'", TextView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.mSearchHistoryList = Utils.findRequiredViewAsType(source, R.id.xrv_search_history, "field 'mSearchHistoryList'", XRecyclerView.class);
    target.mTvSearchRes = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mTvSearchRes'", TextView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClickBack'");
    layoutBackView = view;
    // The debouncing listener passes the click on to onClickBack and drops a repeat click that
    // arrives before the previous one has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field is the only state that shows whether the bindings are still live, so a
    // second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.xResultView = null;
    target.tv_search = null;
    target.emptyRl = null;
    target.layout_navigate = null;
    target.mflContent = null;
    target.layout_loading = null;
    target.quickScroll = null;
    target.emptyTitleView = null;
    target.emptyTextView = null;
    target.mSearchHistoryList = null;
    target.mTvSearchRes = null;
    target.mIvEdit = null;

    // The anonymous listener captures target, so clearing it breaks the link from the view back to
    // the fragment.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;

    this.target = null;
  }
}
