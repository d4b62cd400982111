/*
 * Connects a search fragment's layout to its fields. The constructor resolves each required view
 * by id and type, including the result and history lists, the search-type checkboxes and a
 * five-entry task bar list. It also hooks the back area to onClickBack through a debounced
 * listener. unbind must follow once, clearing every field and the one listener; calling it again
 * throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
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

/**
 * T only has to expose HttpSearchFragment's view fields and onClickBack, so a subclass of the
 * fragment can use the same lookups.
 */
public class HttpSearchFragment_ViewBinding<T extends HttpSearchFragment> implements Unbinder {
  protected T target;

  /**
   * Only the back area's view is kept, because it is the sole view given a listener and unbind
   * must detach it.
   */
  private View layoutBackView;

  /**
   * Runs on the main thread with source as the inflated root; a missing id or a widget of another
   * type throws immediately, naming the field in the message.
   */
  @UiThread
  public HttpSearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_file_search, "field 'mTitleBar'", FileTitleBar.class);
    // xResultView is read from dirView and layout_navigate from layout_nav; the field and id names
    // differ, so a rename must be mirrored here.
    target.xResultView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'xResultView'", XRecyclerView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditTextButtonView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.layout_navigate = Utils.findRequiredViewAsType(source, R.id.layout_nav, "field 'layout_navigate'", RelativeLayout.class);
    target.mflContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mflContent'", FrameLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.emptyTitleView, "field 'emptyTitleView'", TextView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.mSearchHistoryList = Utils.findRequiredViewAsType(source, R.id.xrv_search_history, "field 'mSearchHistoryList'", XRecyclerView.class);
    target.mLLSearchConfig = Utils.findRequiredViewAsType(source, R.id.ll_search_config_layout, "field 'mLLSearchConfig'", LinearLayout.class);
    // The six search-type checkboxes are bound one by one; how their states combine is left to the
    // fragment.
    target.mCbSearchAll = Utils.findRequiredViewAsType(source, R.id.cb_search_all, "field 'mCbSearchAll'", CheckBox.class);
    target.mCbSearchPic = Utils.findRequiredViewAsType(source, R.id.cb_search_photo, "field 'mCbSearchPic'", CheckBox.class);
    target.mCbSearchVideo = Utils.findRequiredViewAsType(source, R.id.cb_search_video, "field 'mCbSearchVideo'", CheckBox.class);
    target.mCbSearchDoc = Utils.findRequiredViewAsType(source, R.id.cb_search_document, "field 'mCbSearchDoc'", CheckBox.class);
    target.mCbSearchAudio = Utils.findRequiredViewAsType(source, R.id.cb_search_audio, "field 'mCbSearchAudio'", CheckBox.class);
    target.mCbSearchRar = Utils.findRequiredViewAsType(source, R.id.cb_search_rar, "field 'mCbSearchRar'", CheckBox.class);
    target.mTvSearchRes = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mTvSearchRes'", TextView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    // Bound for its click only; no field on the fragment receives this view.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClickBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickBack takes no argument, so the clicked view is dropped; the debouncing listener
        // filters rapid repeat taps.
        target.onClickBack();
      }
    });
    // listOf keeps argument order, so index 0 is task_download and index 4 is task_more, and any
    // code indexing taskList depends on that order. Every lookup uses the same description, so a
    // missing entry reports taskList.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  /**
   * An override must call this method, or the fields and the back listener stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call fails here, before it can reach the already cleared layoutBackView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.xResultView = null;
    target.tv_search = null;
    target.emptyRl = null;
    target.layout_navigate = null;
    target.mflContent = null;
    target.layout_loading = null;
    target.quickScroll = null;
    target.fwTaskBar = null;
    target.emptyTitleView = null;
    target.emptyTextView = null;
    target.mSearchHistoryList = null;
    target.mLLSearchConfig = null;
    target.mCbSearchAll = null;
    target.mCbSearchPic = null;
    target.mCbSearchVideo = null;
    target.mCbSearchDoc = null;
    target.mCbSearchAudio = null;
    target.mCbSearchRar = null;
    target.mTvSearchRes = null;
    target.mIvEdit = null;
    // Dropping the list releases all five task views together.
    target.taskList = null;

    // The anonymous listener holds target, so removing it stops the view from keeping the fragment
    // alive.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    // Cleared last, which is what makes a later call throw above.
    this.target = null;
  }
}
