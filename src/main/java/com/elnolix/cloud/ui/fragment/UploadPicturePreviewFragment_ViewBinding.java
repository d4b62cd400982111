/*
 * Attaches an UploadPicturePreviewFragment to its inflated layout. The constructor finds each
 * required view by id, assigns it to the fragment's fields and routes five clickable views to
 * handlers: onClickBack, onClickSelect, selectPath (from two views) and startUpload. Each
 * clickable view is also held in a private field so unbind can strip its listener. unbind then
 * nulls every fragment field the constructor set, and it throws if called a second time.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ImageViewPager;

public class UploadPicturePreviewFragment_ViewBinding<T extends UploadPicturePreviewFragment> implements Unbinder {
  /**
   * Cleared by unbind; a null here is what makes a repeated unbind throw.
   */
  protected T target;

  private View view2131298360;

  private View view2131296729;

  private View view2131296752;

  private View view2131296427;

  private View view2131296458;

  @UiThread
  public UploadPicturePreviewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titlebar_parent = Utils.findRequiredViewAsType(source, R.id.titlebar_parent, "field 'titlebar_parent'", LinearLayout.class);
    target.tvLivephoto = Utils.findRequiredViewAsType(source, R.id.tv_livephoto, "field 'tvLivephoto'", TextView.class);
    View view;
    // Views that are both fields and click targets are found once as View and then cast, so the
    // field and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClickBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131296752 = view;
    // The debouncing listener collapses rapid repeated taps into a single onClickBack call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'onClickSelect'");
    target.img_select = Utils.castView(view, R.id.img_select, "field 'img_select'", ImageView.class);
    view2131296729 = view;
    // Each tap on the select icon toggles the current file's selection once, with repeated fast
    // taps collapsed by the debouncer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect();
      }
    });
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
    target.tvImageTime = Utils.findRequiredViewAsType(source, R.id.tvImageTime, "field 'tvImageTime'", TextView.class);
    // The pager is bound as the ImageViewPager subclass, which initData uses to attach the adapter
    // and the page listener.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ImageViewPager.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
    target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.upload_path_text, "field 'text_path' and method 'selectPath'");
    target.text_path = Utils.castView(view, R.id.upload_path_text, "field 'text_path'", TextView.class);
    view2131298360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "field 'btn_upload_confirm' and method 'startUpload'");
    target.btn_upload_confirm = Utils.castView(view, R.id.btn_upload_confirm, "field 'btn_upload_confirm'", Button.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpload();
      }
    });
    // The path button has no field on the fragment. It is kept only so its listener can be
    // removed, and it shares selectPath with the path text.
    view = Utils.findRequiredView(source, R.id.btn_path_select, "method 'selectPath'");
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPath();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar_parent = null;
    target.tvLivephoto = null;
    target.ivBack = null;
    target.img_select = null;
    target.tvImageName = null;
    target.tvImageTime = null;
    target.pager = null;
    target.titleBottom = null;
    target.upload_path = null;
    target.text_path = null;
    target.btn_upload_confirm = null;

    // Listeners are detached before the references are dropped, so the views no longer point back
    // at the fragment through the anonymous listeners.
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131298360.setOnClickListener(null);
    view2131298360 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;

    this.target = null;
  }
}
