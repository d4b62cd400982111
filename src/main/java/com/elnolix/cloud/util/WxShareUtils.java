/*
 * Shares a web page link to WeChat through the WeChat open SDK. It creates an API handle, shows an
 * error toast and stops if WeChat is not installed, and registers the app id. It then wraps the
 * URL, title, description and thumbnail in a message request and sends it to a chat session or to
 * the timeline.
 */
package com.elnolix.cloud.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 对分享工具进行封装
 */
public class WxShareUtils {

    public static void shareWeb(Context context, String appId, final String pageUrl, final String title, final String desc, final Bitmap bitmap, boolean isSharedSession) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showErrorToast(context, "您还没有安装微信");
            return;
        }
        api.registerApp(appId);


        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = pageUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(bitmap);

        /* 构造一个Req*/
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A true isSharedSession sends to a chat session; false posts to the timeline.
        req.scene = isSharedSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        //调用api接口，发送数据到微信
        api.sendReq(req);
    }
}
