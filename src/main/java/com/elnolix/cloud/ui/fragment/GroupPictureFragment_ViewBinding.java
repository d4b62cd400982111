/*
 * Fills GroupPictureFragment's view fields from its inflated layout and attaches two click
 * actions. Tapping the name area calls modifyGroupName and tapping the add tab calls
 * confirmOtherPic, neither receiving the clicked view. Seven task bar entries are collected into
 * one ordered list. The two clickable views are kept so unbind can remove their listeners before
 * the binding is marked cleared.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupPictureFragment_ViewBinding<T extends GroupPictureFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the listener set on the name area.
   */
  private View layoutNameView;

  /**
   * Held only so unbind can clear the listener set on the add tab.
   */
  private View tabAddView;

  @UiThread
  public GroupPictureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so layout
    // mismatches surface when binding is constructed.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", FilePictureRecycleView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    // taskBar is bound as a plain View with no cast, so any view type under that id is accepted.
    target.taskBar = Utils.findRequiredView(source, R.id.taskBar, "field 'taskBar'");
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", FrameLayout.class);
    target.img_face = Utils.findRequiredViewAsType(source, R.id.img_face, "field 'img_face'", CircleImageView.class);
    target.tx_name = Utils.findRequiredViewAsType(source, R.id.tx_name, "field 'tx_name'", TextView.class);
    target.tx_count = Utils.findRequiredViewAsType(source, R.id.tx_count, "field 'tx_count'", TextView.class);
    View view;
    // These views are not stored in fragment fields; the binder keeps them itself, and the
    // listeners call no-argument fragment methods.
    view = Utils.findRequiredView(source, R.id.layout_name, "method 'modifyGroupName'");
    layoutNameView = view;
    // Debouncing drops repeat clicks until the listener re-enables itself on a later main-thread
    // pass, so a double tap runs modifyGroupName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.modifyGroupName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_add, "method 'confirmOtherPic'");
    tabAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmOtherPic();
      }
    });
    // Order is download, copy, move, delete, more, share, moveOut. This differs from FilePager's
    // list, so index 1 here is copy, not share.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_move, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_moveOut, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.pictureView = null;
    target.layout_loading = null;
    target.taskBar = null;
    target.layout_content = null;
    target.img_face = null;
    target.tx_name = null;
    target.tx_count = null;
    target.taskList = null;

    // Listeners are cleared because each one captures target; otherwise these views would keep the
    // fragment reachable after unbind.
    layoutNameView.setOnClickListener(null);
    layoutNameView = null;
    tabAddView.setOnClickListener(null);
    tabAddView = null;

    this.target = null;
  }
}
