/*
 * Connects AddFileToSGFragment's six annotated fields to views found under the given root view.
 * Taps on the OK button go to onCopyClick through a debouncing listener. unbind nulls every field,
 * detaches the listener and clears target, so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;

public class AddFileToSGFragment_ViewBinding<T extends AddFileToSGFragment> implements Unbinder{
  protected T target;

  /**
   * Holds the OK button that got the click listener, so unbind can remove it after the fragment's
   * own field is nulled.
   */
  private View view2131296430;

  @UiThread
  public AddFileToSGFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    // Fails if the id is missing from the layout; the text names both the field and the method for
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onCopyClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearch'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since target is cleared as the last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.dirView = null;
    target.mPathView = null;
    target.titleBar = null;
    target.btn_ok = null;
    target.mRlSearch = null;

    // Detaches the click listener, so a held button can no longer call onCopyClick on an unbound
    // fragment.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;

    this.target = null;
  }
}
