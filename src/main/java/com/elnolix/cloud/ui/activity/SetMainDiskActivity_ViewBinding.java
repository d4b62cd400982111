/*
 * Binds SetMainDiskActivity's title bar field and routes debounced clicks on the next button to
 * next(). unbind clears the field, removes that button's listener and drops the target reference.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SetMainDiskActivity_ViewBinding<T extends SetMainDiskActivity> implements Unbinder {
	protected T target;

	private View view2131296446;
	@UiThread
	public SetMainDiskActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitlebar'", TitleBar.class);
		view = Utils.findRequiredView(source, R.id.btn_select_disk_next, "method 'next'");
		view2131296446 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.next();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A cleared target means unbind already ran, so calling it twice throws
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTitlebar = null;

		// The listener is detached so the button no longer calls into the activity.
		view2131296446.setOnClickListener(null);
		view2131296446 = null;

		this.target = null;
	}
}
