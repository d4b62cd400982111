/*
 * Connects the administrator fragment's fields to views in its layout and wires its clicks. The
 * constructor finds each required ID in the source view, casts it, stores it in the matching
 * target field and, for the eight clickable rows, installs a debouncing listener that forwards to
 * clickEvent. It keeps those eight views in its own fields so unbind can remove their listeners
 * after clearing the target's fields. The constructor must run before the fragment touches a bound
 * field, and unbind works only once per binder.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class AdministratorFragment_ViewBinding<T extends AdministratorFragment> implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and a second unbind call detects that.
   */
  protected T target;

  /**
   * Each of these fields holds one clickable row view so that unbind can still reach it after the
   * target's fields are cleared.
   */
  private View view2131297063;

  private View view2131296995;

  private View view2131296970;

  private View view2131296958;

  private View view2131296969;

  private View view2131297011;

  private View view2131297062;

  private View view2131296963;

  /**
   * Annotated to run on the main thread. A required lookup fails right away when its ID is absent
   * from the layout, and the message names the field and method involved.
   */
  @UiThread
  public AdministratorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);
    // Lookup and cast are split here because the same view must be stored and then given a
    // listener; views without clicks use the one-step findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.layout_user_management, "field 'rlUserManagement' and method 'clickEvent'");
    target.rlUserManagement = Utils.castView(view, R.id.layout_user_management, "field 'rlUserManagement'", RelativeLayout.class);
    view2131297063 = view;
    // The debouncing listener ignores a second click that arrives before its re-enable runs on the
    // main thread, so a quick double tap calls clickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_invite_friends, "field 'rlInviteDevice' and method 'clickEvent'");
    target.rlInviteDevice = Utils.castView(view, R.id.layout_invite_friends, "field 'rlInviteDevice'", RelativeLayout.class);
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_disk_status, "field 'rlDiskStatus' and method 'clickEvent'");
    target.rlDiskStatus = Utils.castView(view, R.id.layout_disk_status, "field 'rlDiskStatus'", RelativeLayout.class);
    view2131296970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_database_backup_restore, "field 'rlDatabase' and method 'clickEvent'");
    target.rlDatabase = Utils.castView(view, R.id.layout_database_backup_restore, "field 'rlDatabase'", RelativeLayout.class);
    view2131296958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_disk_replace_dilatation, "field 'rlDiskReplacceDilatation' and method 'clickEvent'");
    target.rlDiskReplacceDilatation = Utils.castView(view, R.id.layout_disk_replace_dilatation, "field 'rlDiskReplacceDilatation'", RelativeLayout.class);
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_modify_administrator_password, "field 'rlModifyPassword' and method 'clickEvent'");
    target.rlModifyPassword = Utils.castView(view, R.id.layout_modify_administrator_password, "field 'rlModifyPassword'", RelativeLayout.class);
    view2131297011 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    // This label takes no click, so only its field is set and no view is kept for unbind.
    target.tvModifyText = Utils.findRequiredViewAsType(source, R.id.tv_modify_text, "field 'tvModifyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_usb_backup_settting, "field 'layout_usb_backup_settting' and method 'clickEvent'");
    target.layout_usb_backup_settting = Utils.castView(view, R.id.layout_usb_backup_settting, "field 'layout_usb_backup_settting'", RelativeLayout.class);
    view2131297062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_device_settting, "field 'rlDeviceSetting' and method 'clickEvent'");
    target.rlDeviceSetting = Utils.castView(view, R.id.layout_device_settting, "field 'rlDeviceSetting'", RelativeLayout.class);
    view2131296963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    // The container is looked up last and gets no click handler.
    target.mllContainer = Utils.findRequiredViewAsType(source, R.id.layout_manager_container, "field 'mllContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are cleared first so the fragment keeps no views after unbinding.
    target.baseTitleBar = null;
    target.rlUserManagement = null;
    target.rlInviteDevice = null;
    target.rlDiskStatus = null;
    target.rlDatabase = null;
    target.rlDiskReplacceDilatation = null;
    target.rlModifyPassword = null;
    target.tvModifyText = null;
    target.layout_usb_backup_settting = null;
    target.rlDeviceSetting = null;
    target.mllContainer = null;

    // Listeners are removed through the held views because the target's fields are already null at
    // this point.
    view2131297063.setOnClickListener(null);
    view2131297063 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296970.setOnClickListener(null);
    view2131296970 = null;
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131297011.setOnClickListener(null);
    view2131297011 = null;
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131296963.setOnClickListener(null);
    view2131296963 = null;

    // Clearing target marks this binder as used, which the check at the start of unbind relies on.
    this.target = null;
  }
}
