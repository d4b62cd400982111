/*
 * Connects SecuritySettingFragment to its layout. Five views go into the fragment's fields, and
 * the modify-gesture row is both stored as rlModifyGesture and given a click listener that calls
 * gotoModifyGesture. That row view is also kept in this binder so unbind can detach the listener.
 * unbind clears every field once and throws if it is called again.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class SecuritySettingFragment_ViewBinding<T extends SecuritySettingFragment> implements Unbinder
{
  protected T target;
  private View layoutModifyGestureView;

  @UiThread
  public SecuritySettingFragment_ViewBinding(T target, View view)
  {
    this.target = target;
    target.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.gestureSwitch = Utils.findRequiredViewAsType(view, R.id.btn_gesture_allow_switch, "field 'gestureSwitch'", SwitchButton.class);
    // One lookup serves both the field and the click method, so the view is found once and then
    // cast to RelativeLayout, which fails if the layout uses another type.
    View modifyGestureView = Utils.findRequiredView(view, R.id.layout_modify_gesture, "field 'rlModifyGesture' and method 'gotoModifyGesture'");
    target.rlModifyGesture = Utils.castView(modifyGestureView, R.id.layout_modify_gesture, "field 'rlModifyGesture'", RelativeLayout.class);
    this.layoutModifyGestureView = modifyGestureView;
    modifyGestureView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.gotoModifyGesture();
      }
    });
    target.rlFingerprint = Utils.findRequiredViewAsType(view, R.id.layout_allow_fingerprint, "field 'rlFingerprint'", RelativeLayout.class);
    target.fingerprintSwitch = Utils.findRequiredViewAsType(view, R.id.btn_fingerprint_allow_switch, "field 'fingerprintSwitch'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;
    target.gestureSwitch = null;
    target.rlModifyGesture = null;
    target.rlFingerprint = null;
    target.fingerprintSwitch = null;
    // Detaching the listener releases the anonymous class that captures the fragment.
    this.layoutModifyGestureView.setOnClickListener(null);
    this.layoutModifyGestureView = null;
    this.target = null;
  }
}
