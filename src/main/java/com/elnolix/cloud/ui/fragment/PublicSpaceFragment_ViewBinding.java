/*
 * Binds PublicSpaceFragment's views after the base binding has bound its own: the constructor
 * finds each required view in the source, assigns it to the fragment's field, and routes clicks on
 * three buttons to target.onClick. The clickable views are also kept in this binding's fields so
 * unbind can detach their listeners after nulling the fragment's fields.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceDiskExploreView;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;

public class PublicSpaceFragment_ViewBinding<T extends PublicSpaceFragment> extends BaseSupportFragment_ViewBinding<T> {
  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View btnLoginView;
  private View ivMyspaceHelpView;
  private View ivPublicHelpView;

  @UiThread
  public PublicSpaceFragment_ViewBinding(final T target, View source) {
    // The base binding runs first, so any fields it binds are set before these.
    super(target, source);

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_public_space, "field 'mTitleBar'", FileTitleBar.class);
    target.mRlMysPaceEntrance = Utils.findRequiredViewAsType(source, R.id.rl_my_space_entrance, "field 'mRlMysPaceEntrance'", RelativeLayout.class);
    target.mLlTopPart = Utils.findRequiredViewAsType(source, R.id.ll_top_part, "field 'mLlTopPart'", LinearLayout.class);
    target.layout_pub = Utils.findRequiredViewAsType(source, R.id.layout_pub, "field 'layout_pub'", LinearLayout.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", RelativeLayout.class);
    target.layout_offline = Utils.findRequiredViewAsType(source, R.id.layout_offline, "field 'layout_offline'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.diskView = Utils.findRequiredViewAsType(source, R.id.diskView, "field 'diskView'", SpaceDiskExploreView.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", SpaceFileExploreView.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches onClick once; p0 is the tapped view, passed through unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_myspace_help, "method 'onClick'");
    ivMyspaceHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_public_help, "method 'onClick'");
    ivPublicHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // taskList holds the five task views in this order: download, share, copy, delete, more, and
    // each must be a RelativeLayout.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind(), so the field clearing below does not read
    // this.target after the base class has run its own unbind.
    T target = this.target;
    super.unbind();

    target.mTitleBar = null;
    target.mRlMysPaceEntrance = null;
    target.mLlTopPart = null;
    target.layout_pub = null;
    target.layout_content = null;
    target.layout_offline = null;
    target.mLoadingView = null;
    target.diskView = null;
    target.dirView = null;
    target.fwTaskBar = null;
    target.taskList = null;

    // The listeners are removed from the views themselves, which would otherwise keep referencing
    // target.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivMyspaceHelpView.setOnClickListener(null);
    ivMyspaceHelpView = null;
    ivPublicHelpView.setOnClickListener(null);
    ivPublicHelpView = null;
  }
}
