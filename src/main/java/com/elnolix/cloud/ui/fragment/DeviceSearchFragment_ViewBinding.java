/*
 * Connects DeviceSearchFragment's view fields to views looked up by id in the source layout, and
 * sends clicks on the research button to the fragment's onItemClick through a debouncing listener.
 * The constructor fills every field and keeps the button view. unbind must then be called once: it
 * clears the fields, detaches the listener and drops the target, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSearchFragment_ViewBinding<T extends DeviceSearchFragment> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so null here means the bindings have already
     * been cleared.
     */
    protected T target;

    /**
     * Held apart from the target's field so unbind can still remove the click listener after it
     * nulls target.mBtnRearch.
     */
    private View mBtnRearchView;

    @UiThread
    public DeviceSearchFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted description names the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.civ_user = Utils.findRequiredViewAsType(source, R.id.civ_user, "field 'civ_user'", CircleImageView.class);
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.rl_back_buttons, "field 'mBackBtn'", RelativeLayout.class);
        target.mLLDevicesLoading = Utils.findRequiredViewAsType(source, R.id.ll_devices_loading_view, "field 'mLLDevicesLoading'", LinearLayout.class);
        target.mLLSearchEmpty = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mLLSearchEmpty'", LinearLayout.class);
        target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_device_search, "field 'recyclerView'", SwipeRecyclerView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearch'", ImageView.class);
        target.mRlResreachBottom = Utils.findRequiredViewAsType(source, R.id.rl_research_bottom, "field 'mRlResreachBottom'", FrameLayout.class);

        View view;
        // The button is looked up once and then cast, so one view object serves as both the bound
        // field and the click source.
        view = Utils.findRequiredView(source, R.id.btn_research, "field 'mBtnRearch' and method 'onItemClick'");
        target.mBtnRearch = Utils.castView(view, R.id.btn_research, "field 'mBtnRearch'", Button.class);
        mBtnRearchView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so onItemClick is not run twice for one burst of taps.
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
        // Fails fast on a repeated unbind instead of nulling fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.civ_user = null;
        target.mBackBtn = null;
        target.mLLDevicesLoading = null;
        target.mLLSearchEmpty = null;
        target.tv_empty_tip = null;
        target.recyclerView = null;
        target.ivSearch = null;
        target.mRlResreachBottom = null;
        target.mBtnRearch = null;

        // Detaching the listener drops the anonymous class's reference to the fragment, so the
        // button no longer keeps it alive.
        mBtnRearchView.setOnClickListener(null);
        mBtnRearchView = null;

        this.target = null;
    }
}
