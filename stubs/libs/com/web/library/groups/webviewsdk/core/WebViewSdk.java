// Stands in for com.web.library.groups.webviewsdk.core.WebViewSdk (a vendor's web-store SDK).
package com.web.library.groups.webviewsdk.core;

/**
 * Keeps the store host, the app ticket and the listener for expired sign-ins. No store service is
 * reached here, so the listener is never called.
 */
public class WebViewSdk {
    private static final WebViewSdk INSTANCE = new WebViewSdk();
    private String host;
    private String appTicket;
    private OnAuthExpiredListener onAuthExpiredListener;

    public interface OnAuthExpiredListener {
        void onAuthExpired();
    }

    public static WebViewSdk getInstance() {
        return INSTANCE;
    }

    public void init(String host) {
        this.host = host;
    }

    public void setAppTicket(String appTicket) {
        this.appTicket = appTicket;
    }

    public void setOnAuthExpiredListener(OnAuthExpiredListener listener) {
        onAuthExpiredListener = listener;
    }
}
