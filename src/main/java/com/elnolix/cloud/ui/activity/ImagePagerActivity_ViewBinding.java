/*
 * Binds the views of an ImagePagerActivity layout to the activity's fields and click handlers, and
 * later releases them. The constructor looks up each required view under the given source by id
 * and casts it into a target field. For each clickable view it also keeps a private reference and
 * attaches a DebouncingOnClickListener that forwards to a method on the target. Call unbind once
 * after binding: it nulls the target's fields, detaches every listener through the saved
 * references, then drops the target, so a second call throws.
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

public class ImagePagerActivity_ViewBinding<T extends ImagePagerActivity> implements Unbinder {
  /**
   * Activity whose fields receive the views. It is set by the constructor and reset to null by
   * unbind, which treats null as the already-unbound marker.
   */
  protected T target;

  /**
   * Each of these private fields holds a view that got a click listener in the constructor, so
   * unbind can detach that listener. This includes views the target does not keep in a field, such
   * as the two that call onViewClick.
   */
  private View view2131297927;

  private View view2131298168;

  private View view2131296779;

  private View view2131297901;

  private View view2131297828;

  private View view2131296752;

  private View view2131296812;

  private View view2131297554;

  private View view2131298124;

  private View view2131297941;

  private View view2131298104;

  private View view2131298103;

  @UiThread
  public ImagePagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same steps: find it once, store it in the target field, keep
    // it here for unbind, then wire the click.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'iv_copy' and method 'onClickCopy'");
    target.iv_copy = Utils.castView(view, R.id.tv_download, "field 'iv_copy'", TextView.class);
    view2131297927 = view;
    // The debouncing listener suppresses a rapid repeat click, so a quick double tap reaches
    // onClickCopy once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'iv_send' and method 'onClickSend'");
    target.iv_send = Utils.castView(view, R.id.tv_share, "field 'iv_send'", TextView.class);
    view2131298168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClickDelete'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", TextView.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_details, "field 'iv_info' and method 'onClickInfo'");
    target.iv_info = Utils.castView(view, R.id.tv_details, "field 'iv_info'", TextView.class);
    view2131297901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInfo();
      }
    });
    // These views only fill fields and get no listener, so findRequiredViewAsType finds and casts
    // in one call and no reference is kept for unbind.
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'iv_more'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ImageViewPager.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
    target.tvImageTime = Utils.findRequiredViewAsType(source, R.id.tvImageTime, "field 'tvImageTime'", TextView.class);
    target.titlebar_parent = Utils.findRequiredViewAsType(source, R.id.titlebar_parent, "field 'titlebar_parent'", LinearLayout.class);
    target.tvLivephoto = Utils.findRequiredViewAsType(source, R.id.tv_livephoto, "field 'tvLivephoto'", TextView.class);
    target.bottombar_parent = Utils.findRequiredViewAsType(source, R.id.bottombar_parent, "field 'bottombar_parent'", LinearLayout.class);
    target.bottombar_parent1 = Utils.findRequiredViewAsType(source, R.id.bottombar_parent1, "field 'bottombar_parent1'", LinearLayout.class);
    target.recycleBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_recycle_bottom_bar, "field 'recycleBottomBar'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_Original, "field 'tvOriginalImage' and method 'onGetOriginalPic'");
    target.tvOriginalImage = Utils.castView(view, R.id.tv_Original, "field 'tvOriginalImage'", TextView.class);
    view2131297828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetOriginalPic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClickBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hdmi, "field 'iv_hdmi' and method 'onImageCast'");
    target.iv_hdmi = Utils.castView(view, R.id.iv_hdmi, "field 'iv_hdmi'", ImageView.class);
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageCast();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "field 'rl_rotate' and method 'onClickRotate'");
    target.rl_rotate = Utils.castView(view, R.id.rl_rotate, "field 'rl_rotate'", RelativeLayout.class);
    view2131297554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRotate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tv_quit' and method 'onClickQuitCast'");
    target.tv_quit = Utils.castView(view, R.id.tv_quit, "field 'tv_quit'", TextView.class);
    view2131298124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuitCast();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tvFavorite' and method 'onClickFavorite'");
    target.tvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'tvFavorite'", TextView.class);
    view2131297941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers bound here, onClickFavorite receives the clicked view.
        target.onClickFavorite(v);
      }
    });
    // The restore and delete views share onViewClick and are not stored on the target. Both calls
    // pass the clicked view v, which is the only thing that differs between them.
    view = Utils.findRequiredView(source, R.id.tv_pager_restore, "method 'onViewClick'");
    view2131298104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pager_delete, "method 'onViewClick'");
    view2131298103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind sees the null written at the end of the first call and throws, instead of
    // calling setOnClickListener on references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding on to the old view tree after unbinding.
    target.iv_copy = null;
    target.iv_send = null;
    target.iv_delete = null;
    target.iv_info = null;
    target.iv_more = null;
    target.pager = null;
    target.tvImageName = null;
    target.tvImageTime = null;
    target.titlebar_parent = null;
    target.tvLivephoto = null;
    target.bottombar_parent = null;
    target.bottombar_parent1 = null;
    target.recycleBottomBar = null;
    target.flContainer = null;
    target.tvOriginalImage = null;
    target.ivBack = null;
    target.iv_hdmi = null;
    target.rl_rotate = null;
    target.tv_quit = null;
    target.tvFavorite = null;

    // Removing each listener cuts the link from the view back to the anonymous listener, which
    // captures target. Only after that is the saved reference nulled.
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
    view2131297941.setOnClickListener(null);
    view2131297941 = null;
    view2131298104.setOnClickListener(null);
    view2131298104 = null;
    view2131298103.setOnClickListener(null);
    view2131298103 = null;

    // Cleared last, so the guard above rejects a repeat call only once every earlier step has
    // finished.
    this.target = null;
  }
}
