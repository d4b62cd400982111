// Stands in for com.qiyukf.unicorn.api.Unicorn (NetEase Qiyu customer-service SDK).
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * The support-chat service, which is not reachable here: the user info is kept, and no chat
 * screen opens.
 */
public class Unicorn {
    private static YSFUserInfo userInfo;

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        userInfo = info;
        if (callback != null) callback.onSuccess(null);
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
