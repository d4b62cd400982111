/*
 * Binds ImagePagerActivityFromSH to its layout: nineteen activity fields are assigned, and ten of
 * those views get click listeners that call one handler each. Several field names do not follow
 * their view ids. tv_download goes to iv_copy and onDownload, tv_share to iv_send and onClickSend,
 * and tv_details to iv_info and onClickInfo. Every lookup is required, so a missing id or a view
 * of the wrong class throws during construction, with the description string in the message.
 * unbind clears all fields and listeners and can run only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ImageViewPager;

public class ImagePagerActivityFromSH_ViewBinding<T extends ImagePagerActivityFromSH> implements Unbinder {
  protected T target;

  /**
   * One field per view that receives a click listener; unbind uses them to detach those listeners,
   * including ivBack's.
   */
  private View view2131297941;

  private View view2131297927;

  private View view2131298168;

  private View view2131296779;

  private View view2131297901;

  private View view2131297828;

  private View view2131296752;

  private View view2131296812;

  private View view2131297554;

  private View view2131298124;

  @UiThread
  public ImagePagerActivityFromSH_ViewBinding(final T target, View source) {
    this.target = target;

    // The single local view is reused for each lookup that needs both a field assignment and a
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tvFavorite' and method 'onClickFavorite'");
    target.tvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'tvFavorite'", TextView.class);
    view2131297941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickFavorite is the only handler that receives the clicked view; the other nine take
        // no arguments.
        target.onClickFavorite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'iv_copy' and method 'onDownload'");
    // iv_copy is cast to TextView despite its name; the cast throws if the layout holds any other
    // class at tv_download.
    target.iv_copy = Utils.castView(view, R.id.tv_download, "field 'iv_copy'", TextView.class);
    view2131297927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload();
      }
    });
    // The share view is stored as iv_send and calls onClickSend.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'iv_send' and method 'onClickSend'");
    target.iv_send = Utils.castView(view, R.id.tv_share, "field 'iv_send'", TextView.class);
    view2131298168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClickDelete'");
    // iv_delete is also a TextView in this binding, like the other bottom-bar actions.
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", TextView.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_details, "field 'iv_info' and method 'onClickInfo'");
    // The details view feeds the iv_info field and the onClickInfo handler.
    target.iv_info = Utils.castView(view, R.id.tv_details, "field 'iv_info'", TextView.class);
    view2131297901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    // These views are only assigned to fields; no listener is attached to them here, tv_more
    // included.
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'iv_more'", TextView.class);
    // pager must be an ImageViewPager, not a plain ViewPager, or the cast in
    // findRequiredViewAsType fails.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ImageViewPager.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
    target.tvImageTime = Utils.findRequiredViewAsType(source, R.id.tvImageTime, "field 'tvImageTime'", TextView.class);
    target.titlebar_parent = Utils.findRequiredViewAsType(source, R.id.titlebar_parent, "field 'titlebar_parent'", LinearLayout.class);
    target.bottombar_parent = Utils.findRequiredViewAsType(source, R.id.bottombar_parent, "field 'bottombar_parent'", LinearLayout.class);
    target.bottombar_parent1 = Utils.findRequiredViewAsType(source, R.id.bottombar_parent1, "field 'bottombar_parent1'", LinearLayout.class);
    target.tvLivephoto = Utils.findRequiredViewAsType(source, R.id.tv_livephoto, "field 'tvLivephoto'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    // The tv_Original id, with its capital O, must match the layout exactly; clicks call
    // onGetOriginalPic.
    view = Utils.findRequiredView(source, R.id.tv_Original, "field 'tvOriginalImage' and method 'onGetOriginalPic'");
    target.tvOriginalImage = Utils.castView(view, R.id.tv_Original, "field 'tvOriginalImage'", TextView.class);
    view2131297828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetOriginalPic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClickBack'");
    // ivBack is kept both as a field and as a listener view, unlike in ImageMapActivity's binding.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hdmi, "field 'iv_hdmi' and method 'onImageCast'");
    // iv_hdmi starts casting through onImageCast, while tv_quit below ends it through
    // onClickQuitCast.
    target.iv_hdmi = Utils.castView(view, R.id.iv_hdmi, "field 'iv_hdmi'", ImageView.class);
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCast();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "field 'rl_rotate' and method 'onClickRotate'");
    // The rotate control is a RelativeLayout, so the whole container area is clickable.
    target.rl_rotate = Utils.castView(view, R.id.rl_rotate, "field 'rl_rotate'", RelativeLayout.class);
    view2131297554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tv_quit' and method 'onClickQuitCast'");
    target.tv_quit = Utils.castView(view, R.id.tv_quit, "field 'tv_quit'", TextView.class);
    view2131298124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuitCast();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeat call throws here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All nineteen fields are set to null so that the activity holds no views after unbinding.
    target.tvFavorite = null;
    target.iv_copy = null;
    target.iv_send = null;
    target.iv_delete = null;
    target.iv_info = null;
    target.iv_more = null;
    target.pager = null;
    target.tvImageName = null;
    target.tvImageTime = null;
    target.titlebar_parent = null;
    target.bottombar_parent = null;
    target.bottombar_parent1 = null;
    target.tvLivephoto = null;
    target.flContainer = null;
    target.tvOriginalImage = null;
    target.ivBack = null;
    target.iv_hdmi = null;
    target.rl_rotate = null;
    target.tv_quit = null;

    // Each stored view loses its listener and is then forgotten; the order does not matter, but
    // all ten must be cleared.
    view2131297941.setOnClickListener(null);
    view2131297941 = null;
    view2131297927.setOnClickListener(null);
    view2131297927 = null;
    view2131298168.setOnClickListener(null);
    view2131298168 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131297901.setOnClickListener(null);
    view2131297901 = null;
    view2131297828.setOnClickListener(null);
    view2131297828 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131297554.setOnClickListener(null);
    view2131297554 = null;
    view2131298124.setOnClickListener(null);
    view2131298124 = null;

    // Cleared last, so that a failure part way through leaves the target set for the guard.
    this.target = null;
  }
}
