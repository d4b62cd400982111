/*
 * Builds the JSON bodies and headers for WeChat login, binding and SMS-code requests and hands
 * them to the IAccountWXApi service from the PublicSSLApi singleton. Each body-carrying method
 * writes its fields into a Gson JsonObject and wraps it as an application/json RequestBody. It
 * sends that body with a header map holding a GMT Date string from SsigTool and the Content-Type.
 * Only getWechatState adds a signature, built from a random nonce and a seconds timestamp.
 * unbindWechat and hasBindWechat pass an openId straight to the service with no body or headers.
 */
package com.elnolix.cloud.api;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.beans.wx.GetWXStateResponse;
import com.elnolix.network.beans.wx.GetWXTokenResultResponse;
import com.elnolix.network.beans.wx.HasWXBindResponse;
import com.elnolix.network.beans.wx.WXBindResponse;
import com.elnolix.network.beans.wx.WXResultResponse;
import com.elnolix.network.service.publicUrl.IAccountWXApi;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class WXApi {

    /**
     * The service is fetched from the singleton on every call, and every request method below goes
     * through here.
     */
    public IAccountWXApi publicService() {
        return PublicSSLApi.getInstance().getService(IAccountWXApi.class);
    }

    public Observable<GetWXStateResponse> getWechatState() {
        JsonObject jsonObject = new JsonObject();
        // The nonce and timestamp go into the body next to the signature computed from them, so
        // all three travel together.
        String nonce = getRandomString(20);
        // Whole seconds since the epoch: 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        String ssig = null;
        try {
            // Signs the concatenated string (nonce "abc" with time 12345 gives "abc12345") with
            // HMAC-SHA256 keyed by SsigTool.licence. Base64.DEFAULT ends its output with a
            // newline, which trim strips before the value goes into the JSON.
            ssig = Base64.encodeToString(
                    SsigTool.HmacSHA256Encrypt(nonce + time, SsigTool.licence), Base64.DEFAULT)
                    .trim();
        } catch (Exception e) {
            // If signing throws, ssig stays null and the request is still built and returned.
            e.printStackTrace();
        }

        jsonObject.addProperty("appid", "YOUR_APP_ID");
        jsonObject.addProperty("ssig", ssig);
        jsonObject.addProperty("nonce", nonce);
        jsonObject.addProperty("timestamp", time);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String dateStr = SsigTool.gmtDate();
        Map<String, String> map = new HashMap<>();
        map.put("Date", dateStr);
        map.put("Content-Type", "application/json");
        return publicService().getWechatState(map, body);
    }


    /**
     * Sends the code and state pair in the body; unlike getWechatState, no nonce or signature is
     * added.
     */
    public Observable<GetWXTokenResultResponse> getWXRefreshToken(String code, String state) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code",code);
        jsonObject.addProperty("state",state);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        String dateStr = SsigTool.gmtDate();
        Map<String,String> map = new HashMap();
        map.put("Date",dateStr);
        map.put("Content-Type", "application/json");
        return publicService().getRefreshToken(map,body);
    }

    /**
     * Each character is drawn independently from the 36 lowercase letters and digits, so repeats
     * are possible; getWechatState asks for 20 of them.
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 发送短信验证码
     * @param areaCode  国家码 不带+
     * @param phone     手机号
     */
    public Observable<DefaultResponse> sendSMSVerifyCode(String areaCode,String phone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("areaCode",areaCode);
        jsonObject.addProperty("phone",phone);
        // operateType is the fixed value 6 here and in bindWechatBeforeLogin.
        jsonObject.addProperty("operateType",6);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        String dateStr = SsigTool.gmtDate();
        Map<String,String> map = new HashMap();
        map.put("Date",dateStr);
        map.put("Content-Type", "application/json");
        return publicService().sendSMSVerifyCode(map,body);
    }

    /**
     *  登陆前绑定微信
     * @param areaCode  国家码 不带+
     * @param phone     手机号
     * @param verifyCode 验证码
     * @param openId    微信unionid
     */
    public Observable<WXBindResponse> bindWechatBeforeLogin(String areaCode,String phone,String verifyCode,String openId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("areaCode",areaCode);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("verifyCode",verifyCode);
        jsonObject.addProperty("operateType",6);
        jsonObject.addProperty("openId",openId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        String dateStr = SsigTool.gmtDate();
        Map<String,String> map = new HashMap();
        map.put("Date",dateStr);
        map.put("Content-Type", "application/json");
        return publicService().bindWechatBeforeLogin(map,body);
    }

    /**
     * 登陆后主动绑定
     * @param code  微信code
     * @param state code state
     */
    public Observable<WXResultResponse> bindWechatAfterLogin(String code, String state) {
        // Only code goes into the body; state is handed to the service call as a separate
        // argument.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code",code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        String dateStr = SsigTool.gmtDate();
        Map<String,String> map = new HashMap();
        map.put("Date",dateStr);
        map.put("Content-Type", "application/json");
        return publicService().bindWechatAfterLogin(map,body,state);
    }

    /**
     * Passes openId straight through, with no JSON body and no Date or Content-Type header.
     */
    public Observable<WXResultResponse> unbindWechat(String openId) {
        return publicService().unbindWechat(openId);
    }


    /**
     * Same pass-through pattern as unbindWechat.
     */
    public Observable<HasWXBindResponse> hasBindWechat(String openId) {
        return publicService().hasBindWechat(openId);
    }

}
