/*
 * Binds eleven views of CloudBindListFragment's layout, from the back button and bottom bar to the
 * list, loading view, empty-search view and refresh layout, onto the fragment's fields. Clicks on
 * the bind-new-device button and the customer service text go to its onItemClick. The constructor
 * needs the inflated root view and the UI thread; unbind nulls every field, detaches both
 * listeners and then refuses any further call.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CloudBindListFragment_ViewBinding<T extends CloudBindListFragment> implements Unbinder {
   protected T target;
   /**
    * Only the two clickable views are kept here, since unbind must reach them again to remove
    * their listeners; the other views stay reachable through the target's fields until unbind
    * clears them.
    */
   private View view2131296376;
   private View view2131297888;

   @UiThread
   public CloudBindListFragment_ViewBinding(final T target, View source) {
      this.target = target;
      target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_buttons, "field 'backBtn'", RelativeLayout.class);
      target.bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'bottomBar'", LinearLayout.class);
      target.civ_user = Utils.findRequiredViewAsType(source, R.id.civ_user, "field 'civ_user'", CircleImageView.class);
      target.mLLDevicesLoading = Utils.findRequiredViewAsType(source, R.id.ll_devices_loading_view, "field 'mLLDevicesLoading'", LinearLayout.class);
      target.mLLSearchEmpty = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mLLSearchEmpty'", LinearLayout.class);
      target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
      // The list is an XRecyclerView, so the layout must declare that exact class or the typed
      // lookup fails.
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycle_device_search, "field 'recyclerView'", XRecyclerView.class);
      target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearch'", ImageView.class);
      // Both clickable views call the same onItemClick with the clicked view, so that method
      // receives either the button or the text.
      View view = Utils.findRequiredView(source, R.id.btn_bind_new_device, "field 'mBtnBindNewDevice' and method 'onItemClick'");
      target.mBtnBindNewDevice = Utils.castView(view, R.id.btn_bind_new_device, "field 'mBtnBindNewDevice'", Button.class);
      this.view2131296376 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onItemClick(clicked);
         }
      });
      // This lookup sits between the two clickable views; the order of lookups only decides which
      // missing view is reported first.
      target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
      view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'tv_custom_service' and method 'onItemClick'");
      target.tv_custom_service = Utils.castView(view, R.id.tv_custom_service, "field 'tv_custom_service'", TextView.class);
      this.view2131297888 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onItemClick(clicked);
         }
      });
   }

   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         // A second unbind finds target null and throws IllegalStateException.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.backBtn = null;
         target.bottomBar = null;
         target.civ_user = null;
         target.mLLDevicesLoading = null;
         target.mLLSearchEmpty = null;
         target.tv_empty_tip = null;
         target.recyclerView = null;
         target.ivSearch = null;
         target.mBtnBindNewDevice = null;
         target.mRefreshLayout = null;
         target.tv_custom_service = null;
         // Listeners are removed before the view references are dropped, because afterwards the
         // views would no longer be reachable here.
         this.view2131296376.setOnClickListener(null);
         this.view2131296376 = null;
         this.view2131297888.setOnClickListener(null);
         this.view2131297888 = null;
         this.target = null;
      }
   }
}
