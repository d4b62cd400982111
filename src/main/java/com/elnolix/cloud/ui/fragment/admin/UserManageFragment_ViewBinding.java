/*
 * Finds the fragment's annotated views in the inflated layout, assigns them to its fields, and
 * routes clicks on the new-user limit row to clickEvent; unbind clears all of this.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.suke.widget.SwitchButton;

public class UserManageFragment_ViewBinding<T extends UserManageFragment> implements Unbinder {
	protected T target;

	/**
	 * Kept so that unbind can remove the click listener it set.
	 */
	private View rlSetUserLimitView;

	@UiThread
	public UserManageFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// Each required lookup throws if the view is missing or has the wrong type.
		target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);
		target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'xRecyclerView'", XRecyclerView.class);
		target.switchButton = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'switchButton'", SwitchButton.class);
		target.tvSetUserLimit = Utils.findRequiredViewAsType(source, R.id.tv_set_capacity_limit_tip, "field 'tvSetUserLimit'", TextView.class);
		// One lookup serves both the field and the click handler.
		view = Utils.findRequiredView(source, R.id.layout_set_new_user_limit, "field 'rlSetUserLimit' and method 'clickEvent'");
		target.rlSetUserLimit = Utils.castView(view, R.id.layout_set_new_user_limit, "field 'rlSetUserLimit'", RelativeLayout.class);
		rlSetUserLimitView = view;
		// The debouncing listener drops rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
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
		// A second unbind throws, because target is cleared after the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.baseTitleBar = null;
		target.xRecyclerView = null;
		target.switchButton = null;
		target.tvSetUserLimit = null;
		target.rlSetUserLimit = null;

		rlSetUserLimitView.setOnClickListener(null);
		rlSetUserLimitView = null;

		this.target = null;
	}
}
