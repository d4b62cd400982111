/*
 * Connects the reboot screen's layout to its fields. It looks up the title bar and the restore
 * button, stores them on the fragment and routes button taps to clickEvent; unbind undoes this and
 * may run only once.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class RebootDeviceFragment_ViewBinding<T extends RebootDeviceFragment> implements Unbinder {
    protected T target;
    private View restoreBtnView;

    @UiThread
    public RebootDeviceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);

         // Required lookups throw if the id is absent, and the quoted text names the field in the
         // message.
         View restoreView = Utils.findRequiredView(source, R.id.btn_restore, "field 'restoreBtn' and method 'clickEvent'");
           target.restoreBtn = Utils.castView(restoreView, R.id.btn_restore, "field 'restoreBtn'", Button.class);
            restoreBtnView = restoreView;
            // The debouncing listener drops a second tap that arrives before the first has been
            // handled, so a rapid double tap sends one reboot.
            restoreBtnView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickEvent();
                }
            });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, after target has been set to null, throws.
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );

        target.baseTitleBar = null;
        target.restoreBtn = null;
        // The listener is removed from the view so it no longer holds the fragment.
        restoreBtnView.setOnClickListener(null);
        restoreBtnView = null;
        this.target = null;
    }
}
