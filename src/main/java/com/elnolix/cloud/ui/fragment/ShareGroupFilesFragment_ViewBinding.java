/*
 * Binds the views of an inflated ShareGroupFilesFragment layout to the fragment's fields, and
 * routes clicks on the help text to onPressHelp. unbind later nulls those fields and detaches the
 * click listener. The constructor must be given the root of the already-inflated layout. Each
 * lookup throws, naming the field, when its id is absent from that layout or the view has the
 * wrong type. unbind can run only once per binding, because a second call finds target null and
 * throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.ShareGroupFileExploreView;

public class ShareGroupFilesFragment_ViewBinding<T extends ShareGroupFilesFragment> implements Unbinder {
  /**
   * Kept so unbind can reach the fragment's fields; set to null once unbinding is done, which is
   * how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held separately so unbind can still detach the listener after target.tx_help has been cleared.
   */
  private View txHelpView;

  @UiThread
  public ShareGroupFilesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.layout_file = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layout_file'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", ShareGroupFileExploreView.class);
    target.layout_private_empty = Utils.findRequiredViewAsType(source, R.id.layout_private_empty, "field 'layout_private_empty'", LinearLayout.class);
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    // A single lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tx_help, "field 'tx_help' and method 'onPressHelp'");
    target.tx_help = Utils.castView(view, R.id.tx_help, "field 'tx_help'", TextView.class);
    txHelpView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so fast double taps call onPressHelp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressHelp();
      }
    });
    target.taskBar = Utils.findRequiredView(source, R.id.taskBar, "field 'taskBar'");
    target.taskBar2 = Utils.findRequiredView(source, R.id.taskBar2, "field 'taskBar2'");
    target.rlMemCout = Utils.findRequiredView(source, R.id.rl_mem_count, "field 'rlMemCout'");
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_mem_count, "field 'tvMember'", TextView.class);
    // The list positions follow this argument order: task_download is at index 0 and task_share2
    // is at index 10. Reordering these arguments changes which view each index refers to.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_move, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_moveOut, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_download2, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_copy2, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rl_detail2, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_share2, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.layout_file = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.layout_private_empty = null;
    target.layout_offline = null;
    target.tx_help = null;
    target.taskBar = null;
    target.taskBar2 = null;
    target.rlMemCout = null;
    target.tvMember = null;
    target.taskList = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps the fragment reachable.
    txHelpView.setOnClickListener(null);
    txHelpView = null;

    this.target = null;
  }
}
