/*
 * Connects the help-and-feedback layout to a HelpFeedbackFragment. The constructor finds each
 * required view in the inflated source and writes six of them into the fragment's fields. It
 * attaches a click listener to eight views, and every listener forwards to the fragment's single
 * onViewClicked, which must tell the views apart by the View it receives. The eight click views
 * are also kept here, so unbind, called once when the fragment's view is torn down, can detach the
 * listeners and clear the fragment's references.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class HelpFeedbackFragment_ViewBinding<T extends HelpFeedbackFragment> implements Unbinder {
  /**
   * The bound fragment; it stays non-null until unbind, and unbind uses null to detect that it has
   * already run.
   */
  protected T target;

  /**
   * Each of the eight click views is held only so unbind can remove its listener, including the
   * three that have no matching field on the fragment.
   */
  private View manPageClickView;

  private View feedbackClickView;

  private View faqClickView;

  private View functionDescriptionClickView;

  private View sendErrorLogClickView;

  private View sendAppLogClickView;

  private View customServiceClickView;

  private View inviteHelpClickView;

  /**
   * Must run on the UI thread after the layout is inflated. Any id missing from source, or a view
   * of the wrong class, makes the Butter Knife lookup throw, so the layout must contain every view
   * bound below.
   */
  @UiThread
  public HelpFeedbackFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_help_feedback, "field 'mTitleBar'", TitleBar.class);
    View view;
    // The quoted description is used only in the exception message when the id cannot be found.
    view = Utils.findRequiredView(source, R.id.ll_man_page, "field 'llManPage' and method 'onViewClicked'");
    target.llManPage = Utils.castView(view, R.id.ll_man_page, "field 'llManPage'", LinearLayout.class);
    manPageClickView = view;
    // Butter Knife's debouncing listener drops repeated clicks that arrive before the first one
    // has been dispatched, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onViewClicked'");
    target.llFeedback = Utils.castView(view, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
    feedbackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_faq, "field 'llFaq' and method 'onViewClicked'");
    target.llFaq = Utils.castView(view, R.id.ll_faq, "field 'llFaq'", LinearLayout.class);
    faqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_description, "field 'llFunctionDescription' and method 'onViewClicked'");
    target.llFunctionDescription = Utils.castView(view, R.id.ll_function_description, "field 'llFunctionDescription'", LinearLayout.class);
    functionDescriptionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_send_error_log, "field 'llSendErrorLog' and method 'onViewClicked'");
    target.llSendErrorLog = Utils.castView(view, R.id.ll_send_error_log, "field 'llSendErrorLog'", LinearLayout.class);
    sendErrorLogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row is bound for clicks only: the fragment has no field for it, so the view is
    // reachable only through sendAppLogClickView.
    view = Utils.findRequiredView(source, R.id.ll_send_app_log, "method 'onViewClicked'");
    sendAppLogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same as above: the click is bound, but no fragment field is set.
    view = Utils.findRequiredView(source, R.id.ll_custom_service, "method 'onViewClicked'");
    customServiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_help, "method 'onViewClicked'");
    inviteHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the six fields set in the constructor are cleared, so the fragment keeps no references
    // to a destroyed view hierarchy.
    target.mTitleBar = null;
    target.llManPage = null;
    target.llFeedback = null;
    target.llFaq = null;
    target.llFunctionDescription = null;
    target.llSendErrorLog = null;

    // Each listener is removed before its reference is dropped, because the anonymous listeners
    // hold the fragment as target.
    manPageClickView.setOnClickListener(null);
    manPageClickView = null;
    feedbackClickView.setOnClickListener(null);
    feedbackClickView = null;
    faqClickView.setOnClickListener(null);
    faqClickView = null;
    functionDescriptionClickView.setOnClickListener(null);
    functionDescriptionClickView = null;
    sendErrorLogClickView.setOnClickListener(null);
    sendErrorLogClickView = null;
    sendAppLogClickView.setOnClickListener(null);
    sendAppLogClickView = null;
    customServiceClickView.setOnClickListener(null);
    customServiceClickView = null;
    inviteHelpClickView.setOnClickListener(null);
    inviteHelpClickView = null;

    // Clearing target last arms the already-cleared check for any later call.
    this.target = null;
  }
}
