/*
 * Connects the home-screen layout to a HomeFragment. The constructor finds each required view in
 * the inflated source and writes eighteen of them into fragment fields. It attaches a debouncing
 * click listener to nine views, and every listener forwards to the fragment's one onViewClick,
 * which must branch on the clicked View. Five of those nine are click-only, with no fragment
 * field, so this binding keeps all nine click views until unbind. unbind may run only once; it
 * nulls every field it set and detaches every listener.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * The bound fragment; it is non-null until unbind, which uses null to detect a repeated call.
   */
  protected T target;

  /**
   * The nine click views are kept only so unbind can remove their listeners, including the five
   * with no fragment field.
   */
  private View deviceNameClickView;

  private View messageCenterClickView;

  private View recentMoreClickView;

  private View recentHideClickView;

  private View videoClickView;

  private View albumClickView;

  private View musicClickView;

  private View docClickView;

  private View dirClickView;

  /**
   * Must run on the UI thread after inflation. Every lookup is required, so a layout missing any
   * id, or holding the wrong view class, throws here and the fragment gets no bindings.
   */
  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Views that have only a field are looked up and cast in one call; views with a listener are
    // looked up first and cast separately, so the raw View can keep the listener.
    target.mRlHomeContainer = Utils.findRequiredViewAsType(source, R.id.rl_home_container, "field 'mRlHomeContainer'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView_advance_function = Utils.findRequiredViewAsType(source, R.id.recyclerView_advance_function, "field 'recyclerView_advance_function'", RecyclerView.class);
    // The cast is checked, so this id must be an XRecyclerView in the layout, not merely a
    // RecyclerView.
    target.recyclerView_recent = Utils.findRequiredViewAsType(source, R.id.recyclerView_recent, "field 'recyclerView_recent'", XRecyclerView.class);
    View view;
    // The device-name text is both a field and a click target. For example, a tap on it calls
    // onViewClick with this TextView as its argument.
    view = Utils.findRequiredView(source, R.id.tv_home_device_name, "field 'mTvHomeDeviceName' and method 'onViewClick'");
    target.mTvHomeDeviceName = Utils.castView(view, R.id.tv_home_device_name, "field 'mTvHomeDeviceName'", TextView.class);
    deviceNameClickView = view;
    // The debouncing listener drops repeated clicks that arrive before the first has been
    // dispatched, so a double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Field-only lookups are interleaved with click bindings in layout order. The order changes
    // only which missing view is reported first.
    target.yellow_bar_container = Utils.findRequiredViewAsType(source, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_message_center, "field 'fl_message_center' and method 'onViewClick'");
    target.fl_message_center = Utils.castView(view, R.id.fl_message_center, "field 'fl_message_center'", FrameLayout.class);
    messageCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
    target.img_bar_warn = Utils.findRequiredViewAsType(source, R.id.img_bar_warn, "field 'img_bar_warn'", ImageView.class);
    // The field name and the resource id differ here: the field tx_yellow_bar is bound to
    // R.id.yellow_bar, so renaming either does not update the other.
    target.tx_yellow_bar = Utils.findRequiredViewAsType(source, R.id.yellow_bar, "field 'tx_yellow_bar'", TextView.class);
    target.yellow_bar_arrow = Utils.findRequiredViewAsType(source, R.id.yellow_bar_arrow, "field 'yellow_bar_arrow'", TextView.class);
    target.pg_connect_loading = Utils.findRequiredViewAsType(source, R.id.pg_connect_loading, "field 'pg_connect_loading'", ProgressBar.class);
    target.loading_recent = Utils.findRequiredViewAsType(source, R.id.loading_recent, "field 'loading_recent'", ProgressBar.class);
    target.layout_recent_empty = Utils.findRequiredViewAsType(source, R.id.layout_recent_empty, "field 'layout_recent_empty'", RelativeLayout.class);
    target.tv_recent_message = Utils.findRequiredViewAsType(source, R.id.tv_recent_message, "field 'tv_recent_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recent_more, "field 'tv_recent_more' and method 'onViewClick'");
    target.tv_recent_more = Utils.castView(view, R.id.tv_recent_more, "field 'tv_recent_more'", TextView.class);
    recentMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The hide row is both a field and a click target. Its icon, bound next, is a separate field
    // with no listener.
    view = Utils.findRequiredView(source, R.id.rl_recent_hide, "field 'rl_recent_hide' and method 'onViewClick'");
    target.rl_recent_hide = Utils.castView(view, R.id.rl_recent_hide, "field 'rl_recent_hide'", RelativeLayout.class);
    recentHideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_recent_hide = Utils.findRequiredViewAsType(source, R.id.iv_recent_hide, "field 'iv_recent_hide'", ImageView.class);
    // The five category entries from here down are click-only: the fragment has no field for them,
    // and onViewClick sees them only through the View argument.
    view = Utils.findRequiredView(source, R.id.text_video, "method 'onViewClick'");
    videoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_album, "method 'onViewClick'");
    albumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_music, "method 'onViewClick'");
    musicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_doc, "method 'onViewClick'");
    docClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_dir, "method 'onViewClick'");
    dirClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All eighteen fields set in the constructor are cleared, so the fragment holds no views after
    // its hierarchy is destroyed.
    target.mRlHomeContainer = null;
    target.swipeRefreshLayout = null;
    target.recyclerView_advance_function = null;
    target.recyclerView_recent = null;
    target.mTvHomeDeviceName = null;
    target.yellow_bar_container = null;
    target.fl_message_center = null;
    target.tv_unread_count = null;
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

    // Listeners are removed before their references are dropped, because each anonymous listener
    // holds the fragment as target.
    deviceNameClickView.setOnClickListener(null);
    deviceNameClickView = null;
    messageCenterClickView.setOnClickListener(null);
    messageCenterClickView = null;
    recentMoreClickView.setOnClickListener(null);
    recentMoreClickView = null;
    recentHideClickView.setOnClickListener(null);
    recentHideClickView = null;
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    albumClickView.setOnClickListener(null);
    albumClickView = null;
    musicClickView.setOnClickListener(null);
    musicClickView = null;
    docClickView.setOnClickListener(null);
    docClickView = null;
    dirClickView.setOnClickListener(null);
    dirClickView = null;

    // Clearing target last arms the repeated-call check.
    this.target = null;
  }
}
