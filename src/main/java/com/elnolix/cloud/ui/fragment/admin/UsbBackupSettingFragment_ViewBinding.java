/*
 * Connects the USB backup screen's layout to its fields by looking up the title bar and the two
 * backup switches, each of which must exist in the view. unbind clears those fields and may be
 * called only once; no listeners are set here, so none need removing.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.suke.widget.SwitchButton;

public class UsbBackupSettingFragment_ViewBinding<T extends UsbBackupSettingFragment> implements Unbinder {
    protected T target;

    @UiThread
    public UsbBackupSettingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);

        target.switch_ptp_backup = Utils.findRequiredViewAsType(source, R.id.switch_ptp_backup, "field 'switch_ptp_backup'", SwitchButton.class);

        target.switch_usb_backup = Utils.findRequiredViewAsType(source, R.id.switch_usb_backup, "field 'switch_usb_backup'",  SwitchButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, since target is null by then.
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );

        target.baseTitleBar = null;
        target.switch_ptp_backup = null;
        target.switch_usb_backup = null;
        this.target = null;
    }
}
