/*
 * Connects a DiskExtendProgressActivity to its views. The constructor sets format_progress and
 * routes taps on img_nas_help to getHelp through a debouncing listener, keeping that view so
 * unbind() can remove the listener. unbind() nulls the activity's field and its own references.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskExtendProgressActivity_ViewBinding<T extends DiskExtendProgressActivity> implements Unbinder {
  protected T target;

  private View view2131296744;

  @UiThread
  public DiskExtendProgressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.format_progress = Utils.findRequiredViewAsType(source, R.id.format_progress, "field 'format_progress'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_nas_help, "method 'getHelp'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of touching
    // views it has released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.format_progress = null;

    view2131296744.setOnClickListener(null);
    view2131296744 = null;

    this.target = null;
  }
}
