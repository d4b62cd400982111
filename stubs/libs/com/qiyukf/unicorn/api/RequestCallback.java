// Stands in for com.qiyukf.unicorn.api.RequestCallback (NetEase Qiyu customer-service SDK).
package com.qiyukf.unicorn.api;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
