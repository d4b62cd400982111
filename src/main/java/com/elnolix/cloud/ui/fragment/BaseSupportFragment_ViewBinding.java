/*
 * Looks up eight views of the search, sort, filter and show-mode bar in an inflated layout and
 * stores them on the target fragment's fields, and unbind later nulls those fields again. The
 * constructor must run on the UI thread after the layout exists. No click listeners are attached
 * here, so unbinding only clears references.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BaseSupportFragment_ViewBinding<T extends BaseSupportFragment> implements Unbinder {
   protected T target;

   @UiThread
   public BaseSupportFragment_ViewBinding(T target, View source) {
      // Keeping the target is what lets unbind find the fragment again and tell a second call from
      // the first.
      this.target = target;
      target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
      target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
      target.layout_sort = Utils.findRequiredViewAsType(source, R.id.layout_sort, "field 'layout_sort'", RelativeLayout.class);
      target.layout_filter = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'layout_filter'", RelativeLayout.class);
      target.layout_show_mode = Utils.findRequiredViewAsType(source, R.id.layout_show_mode, "field 'layout_show_mode'", RelativeLayout.class);
      target.ivSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'ivSort'", ImageView.class);
      target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
      target.iv_show_mode = Utils.findRequiredViewAsType(source, R.id.iv_show_mode, "field 'iv_show_mode'", ImageView.class);
   }

   /**
    * A second call finds target already null and throws, so each constructed binding may be
    * unbound only once.
    */
   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.layout_search = null;
         target.tv_search = null;
         target.layout_sort = null;
         target.layout_filter = null;
         target.layout_show_mode = null;
         target.ivSort = null;
         target.iv_filter = null;
         target.iv_show_mode = null;
         // Dropping the target last marks this binding as cleared for the null check above.
         this.target = null;
      }
   }
}
