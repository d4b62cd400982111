/*
 * Binds BackGroundTaskFragment3 to its layout. Each of its nine view fields is looked up by id,
 * type-checked and assigned, and a missing or mistyped view throws with the quoted field name. The
 * delete button and the tip close area send their clicks to onItemClick, which must tell them
 * apart by id. unbind clears the fields, detaches both listeners and finally drops the target.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BackGroundTaskFragment3_ViewBinding<T extends BackGroundTaskFragment3> implements Unbinder {
    protected T target;

    /**
     * The binding's own copy of the delete button reference, held so unbind can still reach the
     * view after the fragment field is nulled.
     */
    private View btnTaskDeleteView;

    /**
     * No fragment field exists for the close area, so this is the binding's only handle on it.
     */
    private View rlTipCloseView;

    @UiThread
    public BackGroundTaskFragment3_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.ll_back_ground_empty, "field 'layout_empty'", LinearLayout.class);
        target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
        target.mLLloadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLLloadingView'", LinearLayout.class);
        target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
        View view;
        // The description names both the field and the method because this single lookup feeds
        // both bindings.
        view = Utils.findRequiredView(source, R.id.btn_task_delete, "field 'btn_task_delete' and method 'onItemClick'");
        target.btn_task_delete = Utils.castView(view, R.id.btn_task_delete, "field 'btn_task_delete'", Button.class);
        btnTaskDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        target.rl_tip_content = Utils.findRequiredViewAsType(source, R.id.rl_tip_content, "field 'rl_tip_content'", RelativeLayout.class);
        target.tv_tip_message = Utils.findRequiredViewAsType(source, R.id.tv_tip_message, "field 'tv_tip_message'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_tip_close, "method 'onItemClick'");
        rlTipCloseView = view;
        // Same handler as the delete button; each click arrives at onItemClick with the tapped
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the target reference has already been cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.layout_empty = null;
        target.emptyImageView = null;
        target.emptyTextView = null;
        target.mLLloadingView = null;
        target.mRlBottom = null;
        target.btn_task_delete = null;
        target.rl_tip_content = null;
        target.tv_tip_message = null;

        // The delete view is still reachable here although target.btn_task_delete was just nulled,
        // which is why the binding keeps its own reference.
        btnTaskDeleteView.setOnClickListener(null);
        btnTaskDeleteView = null;

        rlTipCloseView.setOnClickListener(null);
        rlTipCloseView = null;

        this.target = null;
    }
}
