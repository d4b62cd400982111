/*
 * Connects SearchFragment's view fields to views under a source view: the title bar, result and
 * history lists, search field, six filter checkboxes, loading and empty views, and the task bar.
 * Two views receive clicks through debouncing listeners: the edit icon calls onEdit and the back
 * layout calls onClickBack. Five task buttons are gathered into one list. unbind clears every
 * field and detaches both listeners, and it may run only once.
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
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the edit icon's listener after mIvEdit has been cleared.
   */
  private View ivEditView;

  /**
   * The back layout has no field on the fragment, so this is the only reference through which its
   * listener is later removed.
   */
  private View layoutBackView;

  @UiThread
  public SearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is absent from the
    // layout or the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_file_search, "field 'mTitleBar'", TitleBar.class);
    // The result list is looked up by the dirView id rather than an id matching its field name, so
    // the search layout must contain that id.
    target.xResultView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'xResultView'", XRecyclerView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditTextButtonView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.layout_navigate = Utils.findRequiredViewAsType(source, R.id.rl_navigate, "field 'layout_navigate'", RelativeLayout.class);
    target.mflContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mflContent'", FrameLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.mSearchHistoryList = Utils.findRequiredViewAsType(source, R.id.xrv_search_history, "field 'mSearchHistoryList'", XRecyclerView.class);
    target.mLLSearchConfig = Utils.findRequiredViewAsType(source, R.id.ll_search_config_layout, "field 'mLLSearchConfig'", LinearLayout.class);
    // The six filter checkboxes are bound one by one here; nothing in this class ties them
    // together.
    target.mCbSearchAll = Utils.findRequiredViewAsType(source, R.id.cb_search_all, "field 'mCbSearchAll'", CheckBox.class);
    target.mCbSearchPic = Utils.findRequiredViewAsType(source, R.id.cb_search_photo, "field 'mCbSearchPic'", CheckBox.class);
    target.mCbSearchVideo = Utils.findRequiredViewAsType(source, R.id.cb_search_video, "field 'mCbSearchVideo'", CheckBox.class);
    target.mCbSearchDoc = Utils.findRequiredViewAsType(source, R.id.cb_search_document, "field 'mCbSearchDoc'", CheckBox.class);
    target.mCbSearchAudio = Utils.findRequiredViewAsType(source, R.id.cb_search_audio, "field 'mCbSearchAudio'", CheckBox.class);
    target.mCbSearchRar = Utils.findRequiredViewAsType(source, R.id.cb_search_rar, "field 'mCbSearchRar'", CheckBox.class);
    target.mTvSearchRes = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mTvSearchRes'", TextView.class);
    // The edit icon is needed both as a field and as a click target, so the description names both
    // and the found view is cast once for the field.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onEdit'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit();
      }
    });
    // The back layout is bound only for its click, so its description names just the method.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClickBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // The list keeps this order (download, share, copy, delete, more), so index 0 is the download
    // button and index 4 the more button. Reordering these calls shifts those indices.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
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
    // The task list is dropped as a whole, and the buttons inside it lose this reference along
    // with it.
    target.taskList = null;

    // Both listeners are removed so the two views stop pointing back at the fragment.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;

    this.target = null;
  }
}
