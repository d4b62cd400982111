/*
 * Connects ContactUsFragment's title bar and two text views to the layout and makes the email and
 * phone rows call its onItemClick. The row views are stored only in this binding, not on the
 * fragment, so unbind can remove their listeners. unbind also nulls the fragment's fields and
 * allows just one call.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ContactUsFragment_ViewBinding<T extends ContactUsFragment> implements Unbinder {
   protected T target;
   private View view2131297489;
   private View view2131297541;

   @UiThread
   public ContactUsFragment_ViewBinding(final T target, View source) {
      this.target = target;
      target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
      target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
      target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
      // The lookup here only needs a View, so no cast is done; the message names the method
      // because no field depends on this view.
      View view = Utils.findRequiredView(source, R.id.rl_email, "method 'onItemClick'");
      this.view2131297489 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onItemClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.rl_phone, "method 'onItemClick'");
      this.view2131297541 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clicked) {
            target.onItemClick(clicked);
         }
      });
   }

   @CallSuper
   public void unbind() {
      T target = this.target;
      // Calling unbind again after clearing throws.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.mTitlebar = null;
         target.tv_email = null;
         target.tv_phone = null;
         // Removing the listeners releases the anonymous classes that capture the fragment.
         this.view2131297489.setOnClickListener(null);
         this.view2131297489 = null;
         this.view2131297541.setOnClickListener(null);
         this.view2131297541 = null;
         this.target = null;
      }
   }
}
