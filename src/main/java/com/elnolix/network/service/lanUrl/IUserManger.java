/*
 * Declares Retrofit POST calls on cloud/{version}/users/user for login, logout and token refresh,
 * password status and changes, avatar and nickname, admin switches for public, SMB and web access,
 * user listing, info, adding, freezing and deletion, login history, SMB settings, unbound users
 * and user capacity. Each call fills the version path segment, sends the given header map and
 * body, and emits the decoded reply through an rx Observable. The fixed opt value in the path
 * picks the server action. Password status, the public, SMB and web states, and freeze status are
 * all read into the shared StatusResponse type.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.diskmanage.NickNameResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.usermanage.CapacityResponse;
import com.elnolix.network.beans.usermanage.CurrentUserInfoResponse;
import com.elnolix.network.beans.usermanage.ImageResponse;
import com.elnolix.network.beans.usermanage.LocalUnbindUsersResponse;
import com.elnolix.network.beans.usermanage.LoginHistoryResponse;
import com.elnolix.network.beans.usermanage.LoginResponse;
import com.elnolix.network.beans.usermanage.SambaInfoResponse;
import com.elnolix.network.beans.usermanage.UserListResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Where ssig sits in the parameter list is not the same for every method. In sendVerifyCode,
 * getSambaInfo, setSamba, getLocalUnBindUsers and getCapacityOfUser it follows version, but in
 * refreshToken and getLoginHistory it follows the header map. Retrofit binds by annotation, so the
 * URL comes out the same either way. Callers, though, must follow each signature, because version
 * and ssig are both Strings and a swapped call still compiles.
 */
public interface IUserManger {

    /**
     * 内网 登录获取token信息
     */
    @POST("cloud/{version}/users/user?opt=login")
    Observable<LoginResponse> login(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 登出
     */
    @POST("cloud/{version}/users/user?opt=logout")
    Observable<BaseResponse> logout(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取管理员密码设置了还是未设置
     */
    @POST("cloud/{version}/users/user?opt=get_pwd_status")
    Observable<StatusResponse> getPwdStatus(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);


    /**
     * 设置修改管理员密码
     *
     * @param version
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=set_pwd")
    Observable<BaseResponse> setAdminPwd(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取头像
     */
    @POST("cloud/{version}/users/user?opt=get_image")
    Observable<ImageResponse> getUserImage(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 本地设置头像
     */
    @POST("cloud/{version}/users/user?opt=set_image")
    Observable<BaseResponse> setUserImage(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 发送本地获取验证码
     *
     * @param version
     * @param ssig
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=send_verify")
    Observable<BaseResponse> sendVerifyCode(@Path("version") String version, @Query("ssig") String ssig, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 本地设置昵称
     *
     * @param version
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=set_nick")
    Observable<BaseResponse> setNickName(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 本地获取昵称
     *
     * @param version
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=get_nick")
    Observable<NickNameResponse> getNickName(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 内网 本地检验密码
     */
    @POST("cloud/{version}/users/user?opt=confirm_pwd")
    Observable<BaseResponse> checkPwd(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 重置管理员密码
     */
    @POST("cloud/{version}/users/user?opt=admin_reset_pwd")
    Observable<BaseResponse> resetAdminPwd(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取公共状态
     */
    @POST("cloud/{version}/users/user?opt=admin_get_public_status")
    Observable<StatusResponse> getUserPublicStatus(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取SMB状态
     */
    @POST("cloud/{version}/users/user?opt=admin_get_smb_status")
    Observable<StatusResponse> getUserSmbStatus(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取Web状态
     */
    @POST("cloud/{version}/users/user?opt=admin_get_web_status")
    Observable<StatusResponse> getUserWebStatus(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 设置公共状态
     */
    @POST("cloud/{version}/users/user?opt=admin_enable_public")
    Observable<BaseResponse> setUserPublicEnable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * Enabling and disabling public access are separate opt values, not a flag in the body, so a
     * toggle means picking setUserPublicEnable or this method. The resulting state is read back
     * through getUserPublicStatus.
     */
    @POST("cloud/{version}/users/user?opt=admin_disable_public")
    Observable<BaseResponse> setUserPublicDisable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 设置SMB状态
     */
    @POST("cloud/{version}/users/user?opt=admin_enable_smb")
    Observable<BaseResponse> setUserSmbEnable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * SMB on and off follow the same two-method pattern as public access, and the state is read
     * with getUserSmbStatus. SMB connection details are handled separately by getSambaInfo and
     * setSamba, which also take ssig.
     */
    @POST("cloud/{version}/users/user?opt=admin_disable_smb")
    Observable<BaseResponse> setUserSmbDisable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 设置Web状态
     */
    @POST("cloud/{version}/users/user?opt=admin_enable_web")
    Observable<BaseResponse> setUserWebEnable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * Web access uses the same enable and disable pair. getUserWebStatus reads the current state
     * back as a StatusResponse.
     */
    @POST("cloud/{version}/users/user?opt=admin_disable_web")
    Observable<BaseResponse> setUserWebDisable(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取用户列表
     */
    @POST("cloud/{version}/users/user?opt=admin_get_list")
    Observable<UserListResponse> getUserList(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取用户信息
     */
    @POST("cloud/{version}/users/user?opt=admin_get_info")
    Observable<UserInfoResponse> getUserInfo(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 本地添加用户
     */
    @POST("cloud/{version}/users/user?opt=admin_add")
    Observable<BaseResponse> addUser(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 本地修改用户密码
     */
    @POST("cloud/{version}/users/user?opt=modify_pwd")
    Observable<BaseResponse> modifyUserPwd(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 刷新token
     */
    @POST("cloud/{version}/users/user?opt=refresh_token")
    Observable<BaseResponse> refreshToken(@Path("version") String version, @HeaderMap Map<String, String> params, @Query("ssig") String sign, @Body RequestBody body);

    /**
     * 内网 获取当前用户信息
     */
    @POST("cloud/{version}/users/user?opt=get_info")
    Observable<CurrentUserInfoResponse> getCurrentUserInfo(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 获取冻结状态
     */
    @POST("cloud/{version}/users/user?opt=admin_get_freeze_status")
    Observable<StatusResponse> getFreezeStatus(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 冻结用户
     */
    @POST("cloud/{version}/users/user?opt=admin_freeze")
    Observable<BaseResponse> freezeUser(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 解冻用户
     */
    @POST("cloud/{version}/users/user?opt=admin_unfreeze")
    Observable<BaseResponse> unFreezeUser(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 删除用户
     */
    @POST("cloud/{version}/users/user?opt=admin_delete")
    Observable<BaseResponse> deleteUser(@Path("version") String version, @HeaderMap Map<String, String> params, @Body RequestBody body);


    /**
     * 本地获取用户登录记录
     *
     * @param version
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=admin_get_login_history")
    Observable<LoginHistoryResponse> getLoginHistory(@Path("version") String version, @HeaderMap Map<String, String> params, @Query("ssig") String sign, @Body RequestBody body);


    /**
     * 本地SMB信息
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/users/user?opt=get_smb_info")
    Observable<SambaInfoResponse> getSambaInfo(@Path("version") String version, @Query("ssig") String sign, @HeaderMap Map<String, String> params, @Body RequestBody body);

    /**
     * 设置smb信息
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/users/user?opt=set_smb")
    Observable<BaseResponse> setSamba(@Path("version") String version, @Query("ssig") String sign, @HeaderMap Map<String, String> params, @Body RequestBody body);


    /**
     * 获取未绑定用户列表
     *
     * @param version
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=admin_get_no_bind_user_list")
    Observable<LocalUnbindUsersResponse> getLocalUnBindUsers(@Path("version") String version, @Query("ssig") String sign, @HeaderMap Map<String, String> params, @Body RequestBody body);


    /**
     * 本地获取用户配额
     *
     * @param version
     * @param sign
     * @param params
     * @param body
     * @return
     */
    @POST("cloud/{version}/users/user?opt=cloud_get_user_capacity")
    Observable<CapacityResponse> getCapacityOfUser(@Path("version") String version, @Query("ssig") String sign, @HeaderMap Map<String, String> params, @Body RequestBody body);

}
