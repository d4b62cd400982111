/*
 * Wraps the device's encrypted-space operations as JSON POST requests returned as Observables. The
 * operations are status, enabling, binding, password change and reset, login and logout, listing,
 * folder creation, renaming, search, info and shutting the space off. Each method takes one GMT
 * date, computes SsigTool.getSsig over POST, the JSON content type and that date, and puts the
 * result as ssig in a body with kid and the operation's own fields. Most methods then pick a
 * transport: with V1 support the public SSL service with user id and token, otherwise the LAN
 * service with the version argument "v1" and no credentials. disableEncryption and
 * getEncryptionInfo skip that check and always use the LAN service.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.encryption.EncryptionInfoResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.service.lanUrl.IEncryption;
import com.elnolix.network.service.publicUrl.IPublicEncrypSpace;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class Encryption {
    /**
     * Public transport, looked up from the PublicSSLApi singleton on each call. Its methods take
     * the user id and token as separate arguments next to headers and body, and several carry
     * shorter names (open, bind, reset, login, logout, mkdir, rename, search, close).
     */
    public IPublicEncrypSpace publicService() {
        return PublicSSLApi.getInstance().getService(IPublicEncrypSpace.class);
    }

    /**
     * LAN transport, looked up from the LanApi singleton. Its methods take a version string first,
     * and every call in this class passes "v1". They receive only headers and body, with no user
     * credentials.
     */
    public IEncryption lanService() {
        return LanApi.getInstance().getService(IEncryption.class);
    }

    /**
     * 获取加密空间状态
     *
     * @param userId
     * @param token
     * @param kid
     * @return
     */
    public Observable<StatusResponse> getEncryptionStatus(String userId, String token, String kid) {
        // The date is computed once and reused as a signature input and as the Date header, so
        // both carry the identical value.
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        // The same body and headers go out on either path. Only the public call adds userId and
        // token, so on the LAN path those parameters are not sent.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getEncryptionStatus(headers, userId, token, params);
        }
        // Reached only when V1 is not supported. Unlike AccountXunleiApiModule, the LAN call here
        // is made directly, with no device connection check before it.
        return lanService().getEncryptionStatus("v1",headers, params);
    }

    /**
     * 开启加密空间
     *
     * @param userId
     * @param token
     * @param kid
     * @return
     */
    public Observable<BaseResponse> enableEncryption(String userId, String token, String kid, String pwd) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // The password is sent in the body as given. The public endpoint for this is open, while
        // the LAN one is enableEncryption.
        object.addProperty("pwd", pwd);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().open(headers, userId, token, params);
        }
        return lanService().enableEncryption("v1",headers, params);
    }

    /**
     * 关闭加密空间
     *
     * @param kid
     * @param pwd
     * @return
     */
    public Observable<BaseResponse> disableEncryption(String kid, String pwd) {
        // This method has no user id or token parameters and no V1 check, so the request always
        // goes to the LAN service whatever the device supports.
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("pwd", pwd);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return lanService().disableEncryption("v1",headers, params);
    }

    /**
     * 绑定加密空间
     *
     * @param kid
     * @return
     */
    public Observable<BaseResponse> bindEncryption(String userId, String token,  String kid) {
        final String date = SsigTool.gmtDate();
        // Binding sends the smallest body in this class: only kid and ssig.
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // On V1 devices binding goes through the public bind endpoint with the user's
            // credentials.
            return publicService().bind(headers, userId, token, params);
        }
        return lanService().bindEncryption("v1",headers, params);
    }

    /**
     * 修改加密空间密码
     *
     * @return
     */
    public Observable<BaseResponse> modifyEncryptionPwd(String userId, String token, String kid, String pwd, String newPwd) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // The current password (pwd) and its replacement (new_pwd) travel together in one body, so
        // the change is a single request.
        object.addProperty("pwd", pwd);
        object.addProperty("new_pwd", newPwd);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().modifyEncryptionPwd(headers, userId, token, params);
        }
        return lanService().modifyEncryptionPwd("v1",headers, params);
    }

    /**
     * 找回加密空间密码
     *
     * @return
     */
    public Observable<BaseResponse> resetEncryptionPwd(String userId, String token, String kid, String pwd) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // The body has the same pwd, kid and ssig shape as enableEncryption and loginEncryption;
        // only the endpoint differs, reset on the public path.
        object.addProperty("pwd", pwd);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().reset(headers, userId, token, params);
        }
        return lanService().resetEncryptionPwd("v1",headers, params);
    }

    /**
     * 登入加密空间
     *
     * @return
     */
    public Observable<EncryptionLoginResponse> loginEncryption(String userId, String token, String kid, String pwd) {
        // Login is the only operation here typed as EncryptionLoginResponse rather than
        // BaseResponse, so callers read its result from that type.
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("pwd", pwd);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().login(headers, userId, token, params);
        }
        return lanService().loginEncryption("v1",headers, params);
    }

    /**
     * 登出加密空间
     *
     * @return
     */
    public Observable<BaseResponse> logoutEncryption(String userId, String token, String kid) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // Logout, like binding, sends only kid and ssig, through the public logout endpoint on V1
        // devices.
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().logout(headers, userId, token, params);
        }
        return lanService().logoutEncryption("v1",headers, params);
    }

    /**
     * 获取加密空间文件信息
     * 入参如下：
     * {
     * "path": "/文档",
     * "offset": 0,
     * "len": 100,
     * "sort_type": 0,
     * "kid": 0,
     * "ssig": "xxxx"
     * }
     *
     * @return
     */
    public Observable<EncryptionFilesResponse> getFilesEncryption(String userId, String token, String kid, String path, int offset, int len, int sortType) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("path", path);
        // offset, len and sort_type are ints, so they are written as JSON numbers. For example,
        // offset 0 and len 100 produce "offset":0,"len":100 in the body.
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("sort_type", sortType);
        // kid comes in as a String, so Gson writes it as a JSON string here and in every other
        // method of this class.
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getFilesEncryption(headers, userId, token, params);
        }
        return lanService().getFilesEncryption("v1",headers, params);
    }

    /**
     * 加密空间创建文件夹
     * path	文件夹路径	string
     * kid	索引号	number
     * ssig	加密后的签名	string
     *
     * @return
     */
    public Observable<BaseResponse> mkdirEncryption(String userId, String token, String kid, String path) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // Only the folder path is sent besides kid and ssig; on V1 devices the public mkdir
        // endpoint handles it.
        object.addProperty("path", path);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().mkdir(headers, userId, token, params);
        }
        return lanService().mkdirEncryption("v1",headers, params);
    }

    /**
     * 加密空间文件重命名
     * src_path	原始文件路径	string
     * des_path	新的文件路径	string
     * kid	索引号	number
     * ssig	加密后的签名	string
     *
     * @return
     */
    public Observable<BaseResponse> renameEncryption(String userId, String token, String kid, String
            srcPath, String desPath) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // Both the old and the new path are sent in one body; on V1 devices the public rename
        // endpoint handles it.
        object.addProperty("src_path", srcPath);
        object.addProperty("des_path", desPath);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().rename(headers, userId, token, params);
        }
        return lanService().renameEncryption("v1",headers, params);
    }

    /**
     * 获取加密空间信息
     *
     * @param kid
     * @return
     */
    public Observable<EncryptionInfoResponse> getEncryptionInfo(String kid) {
        // Like disableEncryption, this takes only kid and has no V1 check, so it always goes over
        // the LAN service.
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return lanService().getEncryptionInfo("v1",headers, params);
    }

    /**
     * 搜索加密空间文件
     *
     * @return
     */
    public Observable<EncryptionFilesResponse> searchEncryptionFiles(String userId, String token, String kid, String path, String key, int type) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // The search path, search_key and search_type go in the body with kid. The result uses the
        // same EncryptionFilesResponse type as getFilesEncryption, so both can be read the same
        // way.
        object.addProperty("path", path);
        object.addProperty("search_key", key);
        object.addProperty("search_type", type);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // On V1 devices the public search endpoint handles the request.
            return publicService().search(headers, userId, token, params);
        }
        return lanService().searchEncryptionFiles("v1",headers, params);
    }

    /**
     * 通过验证码来关闭加密空间
     *
     * @return
     */
    public Observable<BaseResponse> disableByVerifyCode(String userId, String token, String kid, String verify, String area, String phone) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        final JsonObject object = new JsonObject();
        // Instead of a password, this body carries a verification code together with area and
        // phone.
        object.addProperty("verify", verify);
        object.addProperty("area", area);
        object.addProperty("phone", phone);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), object
                .toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // On V1 devices the public close endpoint handles it; otherwise the LAN
            // disableByVerifyCode endpoint gets the same body without the user's credentials.
            return publicService().close(headers, userId, token, params);
        }
        return lanService().disableByVerifyCode("v1",headers, params);
    }
}
