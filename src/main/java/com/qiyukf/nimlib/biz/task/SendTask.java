/*
 * A request that is resent on timeout or after login until its copied RetryPolicy runs out. Then a
 * Raw error response is sent to UICore.
 */
package com.qiyukf.nimlib.biz.task;

import com.qiyukf.nimlib.biz.UICore;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;

public abstract class SendTask {


    private final RetryPolicy policy;


    private boolean profit = false;


    public SendTask(RetryPolicy policy) {
        // Copied so that counting down never changes the shared RetryPolicy constants.
        this.policy = policy == null ? null : new RetryPolicy(policy);
    }


    public abstract Request getRequest();


    public abstract void onResult(Response result);


    public boolean needRetry() {
        return policy != null && policy.getCount() > 0;
    }


    public boolean valid() {
        return getRequest() != null;
    }


    public int getTimeout() {
        return policy != null ? policy.getDelay() : 0;
    }


    public boolean onTimeout() {
        if (policy == null) {
            return false;
        }

        int count = policy.decreaseAndGetCount();
        // MESSAGE (count 2) resends after its first two timeouts, at counts 1 and 0. The third
        // timeout gives -1 and reports 408. DEFAULT fails on its first timeout.
        if (count == -1 || profit) {
            // retries used up: report the request as timed out
            onUnsent((short) 408);
            return false;
        } else if (count < -1) {

            return false;
        }
        return onRetry();
    }


    public boolean onLogin() {
        if (policy == null || policy.decreaseAndGetCount() < -1) {
            return false;
        }
        // When the login resend used the last retry, the next timeout reports failure even though
        // its count is -2. Example: DEFAULT goes from 0 to -1 here, then to -2 on timeout.
        profit = policy.getCount() == -1;
        return onRetry();
    }


    protected boolean onRetry() {


        resend(getRequest());

        return true;
    }


    public final void onUnsent(short errorCode) {
        Response.Raw raw = Response.Raw.errorResponse(getRequest().getPacketHeader(), errorCode);
        UICore.sharedInstance().onRequestUnsent(raw);
    }


    final void resend(Request request) {
        // The header is reset before the task is queued again in UICore.
        request.getPacketHeader().reset();
        UICore.sharedInstance().addSendTask(this);
    }


}
