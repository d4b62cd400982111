/*
 * Wraps the user-management endpoints as RxJava Observables: Samba settings, user capacity,
 * verification codes, unbound local users, deletion, user info, token refresh and login history.
 * Each public method builds a small JSON object from its arguments, wraps it in an
 * application/json RequestBody, and builds a header map holding a GMT Date and the Content-Type.
 * Most methods then call DeviceSupportFetcher.isSupportNetApiV1() to pick a transport. When it
 * returns true, the request goes to the public SSL service along with token and userId. Otherwise
 * it goes to the LAN service with the version "v1" and an SsigTool signature over the method,
 * body, content type, date and a path. The class keeps no fields, so calls need no setup or
 * ordering.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.usermanage.CapacityResponse;
import com.elnolix.network.beans.usermanage.CurrentUserInfoResponse;
import com.elnolix.network.beans.usermanage.LocalUnbindUsersResponse;
import com.elnolix.network.beans.usermanage.LoginHistoryResponse;
import com.elnolix.network.beans.usermanage.SambaInfoResponse;
import com.elnolix.network.service.lanUrl.IUserManger;
import com.elnolix.network.service.publicUrl.IPublicUserManage;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UserManagerModule {


    /**
     * Fetched from the LanApi singleton on every call, since no field caches it; its calls take
     * the version string, the SSig signature, the headers and the body.
     */
    private IUserManger lanService() {
        return LanApi.getInstance().getService(IUserManger.class);
    }

    /**
     * Fetched from the PublicSSLApi singleton on every call; its calls take the headers, token,
     * userId and body but no SSig.
     */
    private IPublicUserManage publicSSLService() {
        return PublicSSLApi.getInstance().getService(IPublicUserManage.class);
    }

    /**
     * 获取samba信息
     */
    public Observable<SambaInfoResponse> getSambaInfo(String token, String userId, String kid) {
        // One date value is both sent as the Date header and passed into the signature, so the two
        // always match; taking the date twice could yield two different values.
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        // The JSON is serialised once and that one string feeds both the body and the signature,
        // so the signed text is exactly what is sent; kid "k1" gives {"kid":"k1"}.
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        // The signature binds the POST method, body, content type, date and the opt path together,
        // and only the LAN branch below receives it.
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=get_smb_info");

        // If the device supports the V1 net API, the SSL service receives the call; otherwise the
        // LAN service does.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().getSmbInfo(heard, token, userId, body);
        } else {
            return lanService().getSambaInfo("v1", SSig, heard, body);
        }
    }

    /**
     * 设置samba信息
     */
    public Observable<BaseResponse> setSambaInfo(String token, String userId, String kid, String username, String pwd, int status) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        jsonObject.addProperty("pwd", pwd);
        // addProperty with an int writes a JSON number, so status 1 serialises as "status":1
        // rather than "status":"1".
        jsonObject.addProperty("status", status);
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        // This is signed with the set_smb opt path, while the read call above uses get_smb_info;
        // each method signs its own path.
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=set_smb");
        // Same routing rule as getSambaInfo: V1 support selects the SSL service, and otherwise the
        // LAN setSamba call receives "v1" and the signature.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().setSmb(heard, token, userId, body);
        } else {
            return lanService().setSamba("v1", SSig, heard, body);
        }

    }

    /**
     * 获取用户容量
     */
    public Observable<CapacityResponse> getCapacityOfUser(String token, String userId, String kid, String cloudUserId) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        // The cloud user id goes out under the snake_case key cloud_user_id, alongside kid.
        jsonObject.addProperty("cloud_user_id", cloudUserId);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=cloud_get_user_capacity");

        // On the V1 branch the SSL service's getUserCapacity receives the same body; the LAN
        // branch uses getCapacityOfUser with the signature.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().getUserCapacity(heard, token, userId, body);
        } else {
            return lanService().getCapacityOfUser("v1", SSig, heard, body);
        }

    }

    /**
     * 发送验证码
     */
    public Observable<BaseResponse> sendVerifyCode(String token, String userId, String kid, String area, String phone) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("area", area);
        // area and phone are sent as two separate string fields rather than being joined into one
        // number.
        jsonObject.addProperty("phone", phone);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=send_verify");

        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().sendVerify(heard, token, userId, body);
        } else {
            return lanService().sendVerifyCode("v1", SSig, heard, body);
        }


    }


    /**
     * 获取本地未绑定用户
     */
    public Observable<LocalUnbindUsersResponse> getLocalUnBindUsers(String token, String userId, String kid) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=admin_get_no_bind_user_list");
        // The V1 route uses the SSL getNoBindUserList call; without V1 support the LAN call
        // receives the signature built over the admin_get_no_bind_user_list path.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().getNoBindUserList(heard, token, userId, body);
        } else {
            return lanService().getLocalUnBindUsers("v1", SSig, heard, body);
        }
    }

    /**
     * 删除用户
     */
    public Observable<BaseResponse> deleteUser(String token, String userId, String username, String kid) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=admin_get_no_bind_user_list");
        // Deletion always goes to the public SSL service and never checks V1 support, so the LAN
        // service never receives it.
        return publicSSLService().deleteUser(heard, token, userId, body);
    }


    /**
     * 获取用户信息
     */
    public Observable<CurrentUserInfoResponse> getUserInfo(String token, String userId, String kid) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "/cloud/v1/users/user?opt=admin_get_no_bind_user_list");
        // Like deleteUser, this always uses the SSL service with token and userId, whatever V1
        // support the device reports.
        return publicSSLService().getUserInfo(heard, token, userId, body);
    }

    /**
     * token更新
     */
    public Observable<BaseResponse> refreshToken(boolean isActivedUser, String token, String userId, String kid) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "");
        // isActivedUser set to true forces the SSL route even without V1 support; only false
        // together with no V1 support reaches the LAN service.
        if (isActivedUser||DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().refreshToken(heard, token, userId, body);
        } else {
            // In this LAN call the header map comes before SSig, the reverse of the Samba,
            // capacity and verification calls, so the two must not be swapped.
            return lanService().refreshToken("v1", heard, SSig, body);
        }

    }

    /**
     * 获取登录记录
     */
    public Observable<LoginHistoryResponse> getLoginHistory(String token, String userId, String kid,int pageNum,int pageSize) {
        String dateHeader = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Map<String, String> heard = new HashMap<>();
        heard.put("Date", dateHeader);
        heard.put("Content-Type", "application/json");
        String SSig = SsigTool.getSsig("POST",
                jsonStr, "application/json",
                dateHeader, "");
        // The V1 check picks the SSL service here too; only kid is placed in the body.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLService().getLoginHistory(heard, token, userId, body);
        } else {
            // As in refreshToken, the LAN login-history call takes the headers before SSig.
            return lanService().getLoginHistory("v1", heard, SSig, body);
        }

    }
}
