/*
 * Wires ChangePhoneNumberFragment's four view fields to views in the inflated layout and routes
 * clicks on the country code label and the OK button to its onBtnCLick handler. The constructor
 * runs on the UI thread with the fragment's root view; unbind reverses every step and can run only
 * once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ChangePhoneNumberFragment_ViewBinding<T extends ChangePhoneNumberFragment> implements Unbinder {
   protected T target;
   /**
    * The two view fields keep the clickable views so unbind can remove their listeners.
    */
   private View view2131297881;
   private View view2131296425;

   @UiThread
   public ChangePhoneNumberFragment_ViewBinding(final T target, View source) {
      this.target = target;
      target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
      target.mEtbvInputPhone = Utils.findRequiredViewAsType(source, R.id.etbv_input_phone, "field 'mEtbvInputPhone'", EditTextButtonView.class);
      // This view is both stored in a field and given a click listener, so it is looked up once
      // untyped and then cast.
      View view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tv_country_code' and method 'onBtnCLick'");
      target.tv_country_code = Utils.castView(view, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
      this.view2131297881 = view;
      // DebouncingOnClickListener passes a click on to doClick and drops clicks that arrive in
      // quick succession, so one double tap does not run onBtnCLick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onBtnCLick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_done' and method 'onBtnCLick'");
      target.btn_done = Utils.castView(view, R.id.btn_ok, "field 'btn_done'", Button.class);
      this.view2131296425 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onBtnCLick(clicked);
         }
      });
   }

   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.mTitlebar = null;
         target.mEtbvInputPhone = null;
         target.tv_country_code = null;
         target.btn_done = null;
         // Clearing the listeners releases the anonymous classes that hold the fragment, so views
         // that outlive it do not keep it reachable.
         this.view2131297881.setOnClickListener(null);
         this.view2131297881 = null;
         this.view2131296425.setOnClickListener(null);
         this.view2131296425 = null;
         this.target = null;
      }
   }
}
