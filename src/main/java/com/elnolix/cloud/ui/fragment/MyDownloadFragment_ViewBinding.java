/*
 * Connects the download screen's layout to its fragment. The constructor finds each required view
 * by id and stores it in the fragment's field, then attaches click listeners that call
 * onPressOpenBy and onPressDelete. It keeps the two clickable views so that unbind can remove
 * their listeners after clearing the fields.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class MyDownloadFragment_ViewBinding<T extends MyDownloadFragment> implements Unbinder {
  protected T target;

  private View taskOpenbyView;

  private View taskDeleteView;

  @UiThread
  public MyDownloadFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given description if the id is missing or the view has another
    // type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
    // task_openby is both a field and a click target, so it is found once, cast for the field and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.task_openby, "field 'task_openby' and method 'onPressOpenBy'");
    target.task_openby = Utils.castView(view, R.id.task_openby, "field 'task_openby'", RelativeLayout.class);
    taskOpenbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressOpenBy();
      }
    });
    // task_delete is only a click target, so it gets no field.
    view = Utils.findRequiredView(source, R.id.task_delete, "method 'onPressDelete'");
    taskDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.dirView = null;
    target.layout_loading = null;
    target.titleBottom = null;
    target.task_openby = null;

    taskOpenbyView.setOnClickListener(null);
    taskOpenbyView = null;
    taskDeleteView.setOnClickListener(null);
    taskDeleteView = null;
  }
}
