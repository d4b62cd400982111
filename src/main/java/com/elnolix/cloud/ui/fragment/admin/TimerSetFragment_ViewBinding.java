/*
 * Connects `TimerSetFragment` to its layout. The constructor assigns the title bar, the switch,
 * the detail area and the three text views by id. It also attaches a click listener to each of the
 * three rows that forwards the tapped view to `clickEvent`, which tells the rows apart by id. The
 * row views are kept in fields so that `unbind` can detach those listeners. `unbind` then nulls
 * every field and may run only once.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class TimerSetFragment_ViewBinding<T extends TimerSetFragment> implements Unbinder {
  protected T target;

  /**
   * The three row views are held only so that `unbind` can remove their listeners later.
   */
  private View view2131297057;

  private View view2131297056;

  private View view2131297058;

  @UiThread
  public TimerSetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTilteBar = Utils.findRequiredViewAsType(source, R.id.tb_timer, "field 'mTilteBar'", TitleBar.class);
    target.btn_switch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btn_switch'", SwitchButton.class);
    target.layout_detail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layout_detail'", LinearLayout.class);
    target.tx_on = Utils.findRequiredViewAsType(source, R.id.tv_timer_on, "field 'tx_on'", TextView.class);
    target.tx_off = Utils.findRequiredViewAsType(source, R.id.tv_timer_off, "field 'tx_off'", TextView.class);
    target.tx_repeat = Utils.findRequiredViewAsType(source, R.id.timer_repeat, "field 'tx_repeat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_timer_on, "method 'clickEvent'");
    view2131297057 = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap
    // opens one picker or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_timer_off, "method 'clickEvent'");
    view2131297056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_timer_repeat, "method 'clickEvent'");
    view2131297058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` finds `target` already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTilteBar = null;
    target.btn_switch = null;
    target.layout_detail = null;
    target.tx_on = null;
    target.tx_off = null;
    target.tx_repeat = null;

    // Detaching the listeners releases their references to the fragment held by the row views.
    view2131297057.setOnClickListener(null);
    view2131297057 = null;
    view2131297056.setOnClickListener(null);
    view2131297056 = null;
    view2131297058.setOnClickListener(null);
    view2131297058 = null;

    // Clearing `target` marks this binding as used up, so a repeated `unbind` is rejected.
    this.target = null;
  }
}
