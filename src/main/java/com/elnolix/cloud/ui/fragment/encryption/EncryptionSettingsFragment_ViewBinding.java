/*
 * Wires EncryptionSettingsFragment's title field and three click handlers to views in the inflated
 * layout. The exit button calls onClickExit, while the modify-password and reset rows share
 * onClick, which tells them apart by view id. Each listener is a DebouncingOnClickListener, and
 * each view is kept in a field so unbind can detach it.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class EncryptionSettingsFragment_ViewBinding<T extends EncryptionSettingsFragment> implements Unbinder {
    protected T target;
    /**
     * One field per clickable view, read back in unbind to remove its listener.
     */
    private View view2131296398;
    private View view2131297527;
    private View view2131297553;

    @UiThread
    public EncryptionSettingsFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
        // Looked up without a cast because the fragment has a handler for this view but no field.
        View view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClickExit'");
        view2131296398 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_modify_pwd, "method 'onClick'");
        view2131297527 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_reset, "method 'onClick'");
        view2131297553 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        view2131296398.setOnClickListener(null);
        view2131296398 = null;
        view2131297527.setOnClickListener(null);
        view2131297527 = null;
        view2131297553.setOnClickListener(null);
        view2131297553 = null;
        this.target = null;
    }
}
