/*
 * Binds the views of a GestureInfoFragment layout into the fragment's fields and clears them
 * again. The constructor looks up each view by id and casts it, failing with a message naming the
 * field if a view is missing. unbind nulls the same fields and the stored target, so it may run
 * only once per binding.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLock;

public class GestureInfoFragment_ViewBinding<T extends GestureInfoFragment> implements Unbinder
{
  protected T target;

  @UiThread
  public GestureInfoFragment_ViewBinding(T target, View view)
  {
    this.target = target;
    // The quoted text is used only in the error raised when the id is absent or the view has
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.gestureLock = Utils.findRequiredViewAsType(view, R.id.gesture_lock, "field 'gestureLock'", GestureLock.class);
    target.tvGestureTip = Utils.findRequiredViewAsType(view, R.id.tv_gesture_tip, "field 'tvGestureTip'", TextView.class);
    target.tvForgetGesture = Utils.findRequiredViewAsType(view, R.id.tv_forget_gesture, "field 'tvForgetGesture'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;
    target.gestureLock = null;
    target.tvGestureTip = null;
    target.tvForgetGesture = null;
    this.target = null;
  }
}
