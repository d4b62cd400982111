/*
 * Binds the views of ShareLinkInfoFragment's layout to its fields and routes clicks on the open,
 * copy and delete views to its onViewClicked. The constructor looks up every id in the source
 * view, and ButterKnife's required lookups fail with a message naming the field when an id is
 * missing or has the wrong type. The three clickable views are kept in fields so that unbind can
 * remove their listeners after clearing every target field. unbind may run only once.
 */
package com.elnolix.cloud.ui.activity;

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
import com.elnolix.cloud.ui.widget.TitleBar;

public class ShareLinkInfoFragment_ViewBinding<T extends ShareLinkInfoFragment> implements Unbinder {
    /**
     * The fragment whose fields are set; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    protected T target;

    /**
     * Kept only so that unbind can detach this view's click listener; the next two fields serve
     * the same purpose for the open and delete views.
     */
    private View copyBtnView;

    private View btnOpenView;

    private View deleteBtnView;

    @UiThread
    public ShareLinkInfoFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_share_link_name, "field 'tvName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_share_link_date, "field 'tvDate'", TextView.class);
        target.iv_share_link_info = Utils.findRequiredViewAsType(source, R.id.iv_share_link_info, "field 'iv_share_link_info'", ImageView.class);
        target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
        target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_share_link_info_pwd, "field 'ivPwd'", ImageView.class);
        View view;
        // Clickable views use findRequiredView followed by castView, so the same View reference
        // can be typed into the field, stored for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_share_link_info_copy_btn, "field 'tv_copy' and method 'onViewClicked'");
        target.tv_copy = Utils.castView(view, R.id.tv_share_link_info_copy_btn, "field 'tv_copy'", TextView.class);
        copyBtnView = view;
        // ButterKnife's DebouncingOnClickListener drops repeated clicks in quick succession. The
        // clicked view is forwarded so that onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rl_outdate = Utils.findRequiredViewAsType(source, R.id.rl_outdate, "field 'rl_outdate'", RelativeLayout.class);
        target.tv_outdate = Utils.findRequiredViewAsType(source, R.id.tv_outdate, "field 'tv_outdate'", TextView.class);
        target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_share_link_pwd, "field 'tvPwd'", TextView.class);
        target.tvExpired = Utils.findRequiredViewAsType(source, R.id.tv_share_link_expired, "field 'tvExpired'", TextView.class);
        target.layout_pwd = Utils.findRequiredViewAsType(source, R.id.layout_pwd, "field 'layout_pwd'", LinearLayout.class);
        target.layout_date = Utils.findRequiredViewAsType(source, R.id.layout_date, "field 'layout_date'", LinearLayout.class);
        target.ll_share_link_info_pwd_and_date = Utils.findRequiredViewAsType(source, R.id.ll_share_link_info_pwd_and_date, "field 'll_share_link_info_pwd_and_date'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onViewClicked'");
        target.btn_open = Utils.castView(view, R.id.btn_open, "field 'btn_open'", Button.class);
        btnOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_link_info_del_btn, "field 'tv_share_link_info_del_btn' and method 'onViewClicked'");
        target.tv_share_link_info_del_btn = Utils.castView(view, R.id.tv_share_link_info_del_btn, "field 'tv_share_link_info_del_btn'", TextView.class);
        deleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ll_friend = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'll_friend'", LinearLayout.class);
        target.rl_pre = Utils.findRequiredViewAsType(source, R.id.rl_pre, "field 'rl_pre'", RelativeLayout.class);
        target.rl_next = Utils.findRequiredViewAsType(source, R.id.rl_next, "field 'rl_next'", RelativeLayout.class);
        target.mFriendrRcyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mFriendrRcyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws instead
        // of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is nulled here, so the fragment keeps no references
        // to the old views.
        target.titleBar = null;
        target.tvName = null;
        target.tvDate = null;
        target.iv_share_link_info = null;
        target.iv_qr_code = null;
        target.ivPwd = null;
        target.tv_copy = null;
        target.rl_outdate = null;
        target.tv_outdate = null;
        target.tvPwd = null;
        target.tvExpired = null;
        target.layout_pwd = null;
        target.layout_date = null;
        target.ll_share_link_info_pwd_and_date = null;
        target.btn_open = null;
        target.tv_share_link_info_del_btn = null;
        target.ll_friend = null;
        target.rl_pre = null;
        target.rl_next = null;
        target.mFriendrRcyclerView = null;

        // Listeners are removed before the stored views are dropped, so those views can no longer
        // call into the fragment.
        copyBtnView.setOnClickListener(null);
        copyBtnView = null;
        btnOpenView.setOnClickListener(null);
        btnOpenView = null;
        deleteBtnView.setOnClickListener(null);
        deleteBtnView = null;

        this.target = null;
    }
}
