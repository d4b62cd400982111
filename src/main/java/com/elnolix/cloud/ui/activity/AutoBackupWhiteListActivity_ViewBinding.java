/*
 * Injects the three view fields of AutoBackupWhiteListActivity for ButterKnife: the constructor
 * looks each id up in the source view and stores it on the target, and unbind clears them.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class AutoBackupWhiteListActivity_ViewBinding<T extends AutoBackupWhiteListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AutoBackupWhiteListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'btnSetting'", Button.class);
        target.ivWhiteListPhoto = Utils.findRequiredViewAsType(source, R.id.iv_white_list_photo, "field 'ivWhiteListPhoto'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once only, because target is cleared at the end and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.btnSetting = null;
        target.ivWhiteListPhoto = null;

        this.target = null;
    }
}
