/*
 * Connects SearchFriendActivity's annotated fields to views found under the given source view.
 * Clicks on the back view and the contact view are routed to onClickBack. The two clicked views
 * are kept in view2131296952 and view2131296778 so unbind can remove their listeners later. unbind
 * undoes every binding and may run only once per instance.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class SearchFriendActivity_ViewBinding<T extends SearchFriendActivity> implements Unbinder {
    protected T target;

    private View view2131296952;
    private View view2131296778;

    @UiThread
    public SearchFriendActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing under source or the view is not of the expected
        // type, naming the field in the message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_file_search, "field 'mTitleBar'", FileTitleBar.class);
        target.xResultView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'xResultView'", XRecyclerView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditTextButtonView.class);
        target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
        target.mflContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mflContent'", FrameLayout.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.emptyTitleView, "field 'emptyTitleView'", TextView.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClickBack'");
        view2131296952 = view;
        // A debounced listener stops a burst of rapid taps from calling onClickBack several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack(p0);
            }
        });
        // Both views call the same method; the activity tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_contact, "method 'onClickBack'");
        view2131296778 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A null target means unbind has already run, so a second call fails instead of clearing
        // twice.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.xResultView = null;
        target.tv_search = null;
        target.emptyRl = null;
        target.mflContent = null;
        target.layout_loading = null;
        target.emptyTitleView = null;
        target.emptyTextView = null;

        // Listeners are removed so the views no longer hold callbacks into the activity after
        // unbinding.
        view2131296952.setOnClickListener(null);
        view2131296952 = null;
        view2131296778.setOnClickListener(null);
        view2131296778 = null;

        this.target = null;
    }
}
