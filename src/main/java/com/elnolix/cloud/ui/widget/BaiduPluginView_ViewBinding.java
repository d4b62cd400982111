/*
 * Wires a BaiduPluginView instance to the views of an inflated layout and later releases them. The
 * constructor finds each required view by id in source and assigns it to the matching field on
 * target. It attaches debouncing click listeners that all forward to target.onClickEvent, and
 * keeps the clickable views in this class's private fields. unbind may run once, after
 * construction, and clears both the target's fields and those listeners.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

/**
 * T lets a subclass of BaiduPluginView reuse these bindings; target becomes null in unbind, which
 * is how a repeated unbind is detected.
 */
public class BaiduPluginView_ViewBinding<T extends BaiduPluginView> implements Unbinder {
    protected T target;
    /**
     * Each clickable view is kept here so unbind can detach its listener; for btn_baidu_login,
     * rl_close_menu, ll_task_info and the two add-task buttons this is the only reference, as the
     * target has no field for them.
     */
    private View tvBaiduHomeView;
    private View llOpenMenuView;
    private View btnBaiduLoginView;
    private View rlCloseMenuView;
    private View llTaskInfoView;
    private View btnAddDownloadTaskView;
    private View btnAddUploadTaskView;

    @UiThread
    public BaiduPluginView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is absent from source or the view has another type, so a layout missing any of these ids
        // fails here rather than with a later NullPointerException.
        target.tv_baidu_title = Utils.findRequiredViewAsType(source, R.id.tv_baidu_title, "field 'tv_baidu_title'", TextView.class);
        View view;
        // The view is fetched once, then both cast into the field and given a listener; the
        // description names both uses so a missing id reports each.
        view = Utils.findRequiredView(source, R.id.tv_baidu_home, "field 'tv_baidu_home' and method 'onClickEvent'");
        target.tv_baidu_home = Utils.castView(view, R.id.tv_baidu_home, "field 'tv_baidu_home'", TextView.class);
        tvBaiduHomeView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap calls onClickEvent once; every listener here forwards
        // to that one method, which must tell views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        target.tv_baidu_description = Utils.findRequiredViewAsType(source, R.id.tv_baidu_description, "field 'tv_baidu_description'", TextView.class);
        target.progressbar_baidu = Utils.findRequiredViewAsType(source, R.id.progressbar_baidu, "field 'progressbar_baidu'", ProgressBar.class);
        target.btn_baidu_install = Utils.findRequiredViewAsType(source, R.id.btn_baidu_install, "field 'btn_baidu_install'", Button.class);
        target.rl_install = Utils.findRequiredViewAsType(source, R.id.rl_install, "field 'rl_install'", RelativeLayout.class);
        target.rl_login = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
        target.rl_tasks = Utils.findRequiredViewAsType(source, R.id.rl_tasks, "field 'rl_tasks'", RelativeLayout.class);
        target.recyclerView_tasks = Utils.findRequiredViewAsType(source, R.id.recyclerView_tasks, "field 'recyclerView_tasks'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_open_menu, "field 'll_open_menu' and method 'onClickEvent'");
        target.ll_open_menu = Utils.castView(view, R.id.ll_open_menu, "field 'll_open_menu'", LinearLayout.class);
        llOpenMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        view = Utils.findRequiredView(source, R.id.btn_baidu_login, "method 'onClickEvent'");
        btnBaiduLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_close_menu, "method 'onClickEvent'");
        rlCloseMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_task_info, "method 'onClickEvent'");
        llTaskInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_download_task, "method 'onClickEvent'");
        btnAddDownloadTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_upload_task, "method 'onClickEvent'");
        btnAddUploadTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling this.target only at the end makes a second call
        // throw instead of touching cleared fields.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tv_baidu_title = null;
        target.tv_baidu_home = null;
        target.tv_baidu_description = null;
        target.progressbar_baidu = null;
        target.btn_baidu_install = null;
        target.rl_install = null;
        target.rl_login = null;
        target.rl_tasks = null;
        target.recyclerView_tasks = null;
        target.ll_open_menu = null;
        target.ll_menu = null;
        target.mask = null;

        // Each anonymous listener captures target, so clearing it cuts the path from these views
        // back to the target and stops clicks reaching onClickEvent after unbind.
        tvBaiduHomeView.setOnClickListener(null);
        tvBaiduHomeView = null;
        llOpenMenuView.setOnClickListener(null);
        llOpenMenuView = null;
        btnBaiduLoginView.setOnClickListener(null);
        btnBaiduLoginView = null;
        rlCloseMenuView.setOnClickListener(null);
        rlCloseMenuView = null;
        llTaskInfoView.setOnClickListener(null);
        llTaskInfoView = null;
        btnAddDownloadTaskView.setOnClickListener(null);
        btnAddDownloadTaskView = null;
        btnAddUploadTaskView.setOnClickListener(null);
        btnAddUploadTaskView = null;

        this.target = null;
    }
}
