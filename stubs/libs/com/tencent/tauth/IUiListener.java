// Stands in for com.tencent.tauth.IUiListener (Tencent QQ Connect SDK).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
