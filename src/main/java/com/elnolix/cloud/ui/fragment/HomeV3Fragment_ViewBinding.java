/*
 * Connects a home fragment's layout to its fields and click handling. The constructor looks up
 * each required view in the given root by resource id, casts it to the declared widget type and
 * stores it on the fragment. It then attaches debounced click listeners that all forward to the
 * fragment's single onViewClick(View) method. Views that only take clicks are kept in private
 * fields so unbind can later detach their listeners. unbind reverses all of this once; a second
 * call fails because the target reference is cleared last.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.AlbumBackupView;
import com.elnolix.cloud.ui.widget.BaiduPluginView;
import com.elnolix.cloud.ui.widget.XunleiPluginView;

/**
 * T only has to expose HomeV3Fragment's view fields and onViewClick, so a subclass of the fragment
 * can be bound with these same lookups.
 */
public class HomeV3Fragment_ViewBinding<T extends HomeV3Fragment> implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each private View field below is a clickable view kept only so unbind can remove its listener;
   * the tv_recent_more and rl_recent_hide views are also stored on the target.
   */
  private View tvRecentMoreView;

  private View rlRecentHideView;

  private View textVideoView;

  private View textAlbumView;

  private View textMusicView;

  private View textDocView;

  private View textDirView;

  private View rlDeviceNameView;

  private View rlSwitchDeviceView;

  private View rlAllFuncView;

  private View tvBackupSettingsView;

  private View rlTaskStatusView;

  /**
   * Must run on the main thread because it reads views and sets listeners. source is the inflated
   * root searched for every id, and a missing or wrongly typed view throws at once with the quoted
   * field or method name in the message, so a layout that drops an id fails here rather than
   * later.
   */
  @UiThread
  public HomeV3Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRlHomeContainer = Utils.findRequiredViewAsType(source, R.id.rl_home_container, "field 'mRlHomeContainer'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView_advance_function = Utils.findRequiredViewAsType(source, R.id.recyclerView_advance_function, "field 'recyclerView_advance_function'", XRecyclerView.class);
    target.recyclerView_recent = Utils.findRequiredViewAsType(source, R.id.recyclerView_recent, "field 'recyclerView_recent'", XRecyclerView.class);
    target.mTvHomeDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_home_device_name, "field 'mTvHomeDeviceName'", TextView.class);
    target.yellow_bar_container = Utils.findRequiredViewAsType(source, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
    target.img_bar_warn = Utils.findRequiredViewAsType(source, R.id.img_bar_warn, "field 'img_bar_warn'", ImageView.class);
    // The field and id names differ here (tx_yellow_bar is read from yellow_bar), so renaming
    // either side needs the matching change in this line.
    target.tx_yellow_bar = Utils.findRequiredViewAsType(source, R.id.yellow_bar, "field 'tx_yellow_bar'", TextView.class);
    target.yellow_bar_arrow = Utils.findRequiredViewAsType(source, R.id.yellow_bar_arrow, "field 'yellow_bar_arrow'", TextView.class);
    target.pg_connect_loading = Utils.findRequiredViewAsType(source, R.id.pg_connect_loading, "field 'pg_connect_loading'", ProgressBar.class);
    target.loading_recent = Utils.findRequiredViewAsType(source, R.id.loading_recent, "field 'loading_recent'", ProgressBar.class);
    target.layout_recent_empty = Utils.findRequiredViewAsType(source, R.id.layout_recent_empty, "field 'layout_recent_empty'", RelativeLayout.class);
    target.tv_recent_message = Utils.findRequiredViewAsType(source, R.id.tv_recent_message, "field 'tv_recent_message'", TextView.class);
    // Looked up as a plain View first so one reference can be cast for the field and also kept for
    // listener removal; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_recent_more, "field 'tv_recent_more' and method 'onViewClick'");
    target.tv_recent_more = Utils.castView(view, R.id.tv_recent_more, "field 'tv_recent_more'", TextView.class);
    tvRecentMoreView = view;
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // been handled, and all such listeners share that check, so a quick double tap reaches
    // onViewClick once; the clicked view is passed on so the fragment can tell sources apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_recent_hide, "field 'rl_recent_hide' and method 'onViewClick'");
    target.rl_recent_hide = Utils.castView(view, R.id.rl_recent_hide, "field 'rl_recent_hide'", RelativeLayout.class);
    rlRecentHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_recent_hide = Utils.findRequiredViewAsType(source, R.id.iv_recent_hide, "field 'iv_recent_hide'", ImageView.class);
    target.iv_task_status = Utils.findRequiredViewAsType(source, R.id.iv_task_status, "field 'iv_task_status'", ImageView.class);
    target.albumBackupView = Utils.findRequiredViewAsType(source, R.id.albumBackupView, "field 'albumBackupView'", AlbumBackupView.class);
    target.rl_backup_title = Utils.findRequiredViewAsType(source, R.id.rl_backup_title, "field 'rl_backup_title'", RelativeLayout.class);
    // The view_xunlei and view_baidu ids feed differently named fields, and the cast only succeeds
    // if the layout declares these exact plugin widget classes.
    target.xunleiPluginView = Utils.findRequiredViewAsType(source, R.id.view_xunlei, "field 'xunleiPluginView'", XunleiPluginView.class);
    target.baiduPluginView = Utils.findRequiredViewAsType(source, R.id.view_baidu, "field 'baiduPluginView'", BaiduPluginView.class);
    // From here on the views are bound for clicks only: nothing is written to the fragment, and
    // the private field is the only reference kept.
    view = Utils.findRequiredView(source, R.id.text_video, "method 'onViewClick'");
    textVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_album, "method 'onViewClick'");
    textAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_music, "method 'onViewClick'");
    textMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_doc, "method 'onViewClick'");
    textDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_dir, "method 'onViewClick'");
    textDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_device_name, "method 'onViewClick'");
    rlDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_switchDevice, "method 'onViewClick'");
    rlSwitchDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_all_func, "method 'onViewClick'");
    rlAllFuncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_backup_settings, "method 'onViewClick'");
    tvBackupSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_task_status, "method 'onViewClick'");
    rlTaskStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * An override must call this method, or the fragment fields and the click listeners are not
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Without this check a second call would fail with a NullPointerException at the first
    // listener removal instead of a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's view fields lets the old view hierarchy be collected while the
    // fragment instance itself stays alive.
    target.mRlHomeContainer = null;
    target.swipeRefreshLayout = null;
    target.recyclerView_advance_function = null;
    target.recyclerView_recent = null;
    target.mTvHomeDeviceName = null;
    target.yellow_bar_container = null;
    target.img_bar_warn = null;
    target.tx_yellow_bar = null;
    target.yellow_bar_arrow = null;
    target.pg_connect_loading = null;
    target.loading_recent = null;
    target.layout_recent_empty = null;
    target.tv_recent_message = null;
    target.tv_recent_more = null;
    target.rl_recent_hide = null;
    target.iv_recent_hide = null;
    target.iv_task_status = null;
    target.albumBackupView = null;
    target.rl_backup_title = null;
    target.xunleiPluginView = null;
    target.baiduPluginView = null;

    // Each anonymous listener captures target, so leaving a listener in place would keep the
    // fragment reachable from its view.
    tvRecentMoreView.setOnClickListener(null);
    tvRecentMoreView = null;
    rlRecentHideView.setOnClickListener(null);
    rlRecentHideView = null;
    textVideoView.setOnClickListener(null);
    textVideoView = null;
    textAlbumView.setOnClickListener(null);
    textAlbumView = null;
    textMusicView.setOnClickListener(null);
    textMusicView = null;
    textDocView.setOnClickListener(null);
    textDocView = null;
    textDirView.setOnClickListener(null);
    textDirView = null;
    rlDeviceNameView.setOnClickListener(null);
    rlDeviceNameView = null;
    rlSwitchDeviceView.setOnClickListener(null);
    rlSwitchDeviceView = null;
    rlAllFuncView.setOnClickListener(null);
    rlAllFuncView = null;
    tvBackupSettingsView.setOnClickListener(null);
    tvBackupSettingsView = null;
    rlTaskStatusView.setOnClickListener(null);
    rlTaskStatusView = null;
    // Cleared last, so the null check above reports any later call.
    this.target = null;
  }
}
