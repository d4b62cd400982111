/*
 * Connects ElnolixUserInfoFragment's view fields and click handlers to its layout. The constructor
 * finds each required view by id, assigns four fields and attaches debounced click listeners for
 * logout, avatar, nickname and security. unbind clears those fields, listeners and the target, and
 * throws if called a second time.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T lets the same binding serve subclasses of the fragment.
 */
public class ElnolixUserInfoFragment_ViewBinding<T extends ElnolixUserInfoFragment> implements Unbinder {
  protected T target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View view2131296418;

  private View view2131296992;

  private View view2131297018;

  private View view2131297040;

  @UiThread
  public ElnolixUserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has another type; the quoted text names the
    // field in that error.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tx_nickname = Utils.findRequiredViewAsType(source, R.id.tx_nickname, "field 'tx_nickname'", TextView.class);
    // btn_logout backs both a field and a click method, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout' and method 'onClickLogout'");
    target.mBtnLogout = Utils.castView(view, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
    view2131296418 = view;
    // The debouncing listener drops rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_img, "method 'onSelectPhoto'");
    view2131296992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_nickname, "method 'onSelectNickName'");
    view2131297018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectNickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_security, "method 'onSelectSecurity'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSecurity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_user = null;
    target.titleBar = null;
    target.tx_nickname = null;
    target.mBtnLogout = null;

    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296992.setOnClickListener(null);
    view2131296992 = null;
    view2131297018.setOnClickListener(null);
    view2131297018 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;

    // Clearing the target makes any later unbind call fail fast.
    this.target = null;
  }
}
