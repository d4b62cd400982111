/*
 * Binds the title bar, list and stop bar of a PTPBackupActivity from its layout and sends taps on
 * the stop button to onStopBackup; unbind clears the fields and detaches that listener.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class PTPBackupActivity_ViewBinding<T extends PTPBackupActivity> implements Unbinder {
  protected T target;

  /**
   * The stop button has no field on the activity; it is kept here only so unbind can remove its
   * click listener.
   */
  private View btnStopView;

  @UiThread
  public PTPBackupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_stop, "method 'onStopBackup'");
    btnStopView = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled the
    // first, so a quick double tap starts only one cancel request and one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onStopBackup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.listView = null;
    target.titleBottom = null;

    btnStopView.setOnClickListener(null);
    btnStopView = null;

    this.target = null;
  }
}
