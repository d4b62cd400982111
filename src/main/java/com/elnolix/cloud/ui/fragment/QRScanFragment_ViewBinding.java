/*
 * Connects QRScanFragment's view fields to views found in the source layout, and routes clicks on
 * btn_lan_scan and tv_flash to the fragment's OnItemClick, passing the clicked view. The
 * constructor does every lookup and sets up both listeners. unbind reverses this by nulling the
 * six fields, detaching both listeners and dropping target, and it may run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class QRScanFragment_ViewBinding<T extends QRScanFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the btn_lan_scan listener, which holds a reference to target;
   * view2131297985 does the same for tv_flash.
   */
  private View view2131296410;

  private View view2131297985;

  @UiThread
  public QRScanFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils lookups throw IllegalStateException, naming the field, if source lacks
    // the id or the view is of another type, so a layout change fails here rather than later.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_qr_scan, "field 'mTitleBar'", TitleBar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mContainer'", RelativeLayout.class);
    target.rim = Utils.findRequiredViewAsType(source, R.id.rim, "field 'rim'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_lan_scan, "field 'btn_lan_scan' and method 'OnItemClick'");
    target.btn_lan_scan = Utils.castView(view, R.id.btn_lan_scan, "field 'btn_lan_scan'", Button.class);
    view2131296410 = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // has run, so a quick double tap calls OnItemClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnItemClick(p0);
      }
    });
    // btn_code_bind is only looked up; no listener is attached to it here.
    target.btn_code_bind = Utils.findRequiredViewAsType(source, R.id.btn_code_bind, "field 'btn_code_bind'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_flash, "field 'tv_flash' and method 'OnItemClick'");
    target.tv_flash = Utils.castView(view, R.id.tv_flash, "field 'tv_flash'", TextView.class);
    view2131297985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mContainer = null;
    target.rim = null;
    target.btn_lan_scan = null;
    target.btn_code_bind = null;
    target.tv_flash = null;

    // Clearing the listeners drops the anonymous classes' captured target, so the view tree no
    // longer holds the fragment.
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
    view2131297985.setOnClickListener(null);
    view2131297985 = null;

    this.target = null;
  }
}
