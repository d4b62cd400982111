/*
 * Binds GestureLoginFragment's annotated fields to views found in the inflated layout and routes
 * clicks on the two text links to forgetGesture and fingerprintLogin. The constructor needs the
 * inflated root view, and unbind undoes every binding once. A second unbind call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLock;

public class GestureLoginFragment_ViewBinding<T extends GestureLoginFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are set; it is nulled by unbind and also marks whether
   * bindings are still active.
   */
  protected T target;

  /**
   * The forget-gesture view is kept so unbind can detach its listener.
   */
  private View view2131297988;

  /**
   * The fingerprint-login view is kept for the same reason.
   */
  private View view2131297982;

  @UiThread
  public GestureLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.gestureLock = Utils.findRequiredViewAsType(source, R.id.gesture_lock, "field 'gestureLock'", GestureLock.class);
    target.tvGestureTip = Utils.findRequiredViewAsType(source, R.id.tv_gesture_tip, "field 'tvGestureTip'", TextView.class);
    // The view is looked up once and then used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_forget_gesture, "field 'tvForgetGesture' and method 'forgetGesture'");
    target.tvForgetGesture = Utils.castView(view, R.id.tv_forget_gesture, "field 'tvForgetGesture'", TextView.class);
    view2131297988 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so rapid taps call forgetGesture only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetGesture();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fingerprint_login, "field 'tvFingerprintLogin' and method 'fingerprintLogin'");
    target.tvFingerprintLogin = Utils.castView(view, R.id.tv_fingerprint_login, "field 'tvFingerprintLogin'", TextView.class);
    view2131297982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fingerprintLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.gestureLock = null;
    target.tvGestureTip = null;
    target.tvForgetGesture = null;
    target.tvFingerprintLogin = null;

    // Removing the listeners drops the anonymous classes that reference target, so the fragment is
    // not kept alive through its views.
    view2131297988.setOnClickListener(null);
    view2131297988 = null;
    view2131297982.setOnClickListener(null);
    view2131297982 = null;

    this.target = null;
  }
}
