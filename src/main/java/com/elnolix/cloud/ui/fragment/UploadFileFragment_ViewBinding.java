/*
 * Binds the fragment's layout views to its fields by id. It also routes clicks on the path label,
 * the path select button and the confirm button to selectPath and startUpload. The fields stay
 * null until the constructor has run on the inflated layout. unbind clears every field and
 * listener and can be called only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class UploadFileFragment_ViewBinding<T extends UploadFileFragment> implements Unbinder {
  protected T target;

  /**
   * These three fields hold the clickable views so that unbind can detach their listeners.
   */
  private View view2131296427;

  private View view2131298360;

  private View view2131296458;

  @UiThread
  public UploadFileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the layout lacks the id or the view has
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
    target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.upload_path_text, "field 'text_path' and method 'selectPath'");
    target.text_path = Utils.castView(view, R.id.upload_path_text, "field 'text_path'", TextView.class);
    view2131298360 = view;
    // Debouncing drops a repeat click that arrives before the first is handled, so a double tap
    // does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_path_select, "field 'btn_path_select' and method 'selectPath'");
    target.btn_path_select = Utils.castView(view, R.id.btn_path_select, "field 'btn_path_select'", Button.class);
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "field 'btn_upload_confirm' and method 'startUpload'");
    target.btn_upload_confirm = Utils.castView(view, R.id.btn_upload_confirm, "field 'btn_upload_confirm'", Button.class);
    view2131296458 = view;
    // The same debouncing keeps a double tap on confirm from calling startUpload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the last step of unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvSearch = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.titleBottom = null;
    target.upload_path = null;
    target.text_path = null;
    target.btn_path_select = null;
    target.btn_upload_confirm = null;

    // Detaching the listeners stops a late click from calling into a fragment whose view is gone.
    view2131298360.setOnClickListener(null);
    view2131298360 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;

    this.target = null;
  }
}
