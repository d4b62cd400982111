/*
 * Binds MainFragment's title bar, warning bar, music button, tab bar and task bar to its fields.
 * It also builds three fixed-order lists of tab, task and checked-text views. Only the music
 * button gets a click listener, and that listener calls onClickMusic without passing the view.
 * Every lookup is required, so each id must be present in source with the stated type. unbind
 * clears all these fields and the music listener, and it throws if called twice.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    protected T target;

    /**
     * The only clickable view in this binding; kept so unbind can remove its listener.
     */
    private View musicClickView;

    @UiThread
    public MainFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.more_red_dot = Utils.findRequiredViewAsType(source, R.id.more_red_dot, "field 'more_red_dot'", ImageView.class);
        target.yellow_bar_container = Utils.findRequiredViewAsType(source, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
        target.img_bar_warn = Utils.findRequiredViewAsType(source, R.id.img_bar_warn, "field 'img_bar_warn'", ImageView.class);
        // The id is yellow_bar but the field is tx_yellow_bar; the error text for a missing view
        // names the field.
        target.tx_yellow_bar = Utils.findRequiredViewAsType(source, R.id.yellow_bar, "field 'tx_yellow_bar'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_music, "field 'btn_music' and method 'onClickMusic'");
        target.btn_music = Utils.castView(view, R.id.btn_music, "field 'btn_music'", ImageButton.class);
        musicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is ignored because onClickMusic takes no argument.
                target.onClickMusic();
            }
        });
        target.fw_tab_bar = Utils.findRequiredViewAsType(source, R.id.fw_tab_bar, "field 'fw_tab_bar'", LinearLayout.class);
        target.fw_task_bar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fw_task_bar'", LinearLayout.class);
        // List order is the argument order: files, cloud album, me, recent. ctTabs below repeats
        // the same order by id suffix, so code that pairs the two lists by index relies on both
        // staying aligned.
        target.tabList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tab_files, "field 'tabList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tab_cloud_album, "field 'tabList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tab_me, "field 'tabList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tab_recent, "field 'tabList'", RelativeLayout.class));
        // Six entries in the order download, copy, move, delete, more, share; any index used on
        // taskList depends on this order.
        target.taskList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_move, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class));
        target.ctTabs = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.ct_files, "field 'ctTabs'", CheckedTextView.class),
                Utils.findRequiredViewAsType(source, R.id.ct_cloud_album, "field 'ctTabs'", CheckedTextView.class),
                Utils.findRequiredViewAsType(source, R.id.ct_me, "field 'ctTabs'", CheckedTextView.class),
                Utils.findRequiredViewAsType(source, R.id.ct_recent, "field 'ctTabs'", CheckedTextView.class));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Stops a repeat call before it dereferences the already nulled musicClickView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.more_red_dot = null;
        target.yellow_bar_container = null;
        target.img_bar_warn = null;
        target.tx_yellow_bar = null;
        target.btn_music = null;
        target.fw_tab_bar = null;
        target.fw_task_bar = null;
        target.tabList = null;
        target.taskList = null;
        target.ctTabs = null;
        musicClickView.setOnClickListener(null);
        musicClickView = null;
        this.target = null;
    }
}
