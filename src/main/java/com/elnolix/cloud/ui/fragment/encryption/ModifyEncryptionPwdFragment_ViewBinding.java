/*
 * Connects ModifyEncryptionPwdFragment's title bar, split code input and message text to the
 * inflated layout by id. unbind sets those three fields back to null. No click listeners are
 * attached, so unbind only clears the fields and its own target, and a second call throws
 * IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ModifyEncryptionPwdFragment_ViewBinding<T extends ModifyEncryptionPwdFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ModifyEncryptionPwdFragment_ViewBinding(T target, View source) {
        this.target = target;


        // Each lookup is required, so a layout missing any of these ids fails here rather than
        // leaving a null field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
        target.mVerInput = Utils.findRequiredViewAsType(source, R.id.ver_input, "field 'mVerInput'", SplitEditTextView.class);
        target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mVerInput = null;
        target.tv_message = null;


        this.target = null;
    }
}
