/*
 * Declares local user administration on the device: login, logout, listing users and login
 * history, and adding, deleting, freezing and unfreezing users. It also covers passwords,
 * nicknames and per-user Samba, web and public-space rights. Results come back in two callback
 * styles. One uses success/failure pairs that carry an object or an int code. The other uses
 * single-method listeners whose onRequest or onRquest receives an int result or a status object.
 * getRecentService, getLocalUserName and setLocalUserName work directly, without a listener.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.SambaStatus;
import com.zenribex.dmcsdk.model.UserAuthority;
import com.zenribex.dmcsdk.model.UserEnterWebStatus;
import com.zenribex.dmcsdk.model.UserInfoList;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfoList;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.zenribex.dmcsdk.model.UserNickName;
import com.zenribex.dmcsdk.model.UserPublicStatus;

import longsys.commonlibrary.bean.UserInfo;

/**
 * User
 */

public interface ILocalUser {

	public interface GetUserInfoListener {

		public void onGetSuccess(UserInfo userInfo);

		public void onGetFailed(int errCode);
	}

	public interface GetUserInfoListListener {

		public void onGetSuccess(UserInfoList userInfo);

		public void onGetFailed(int errCode);
	}

	public interface GetLoginUserInfoListener {
		public void onGetSuccess(UserLoginInfo userInfo);

		public void onGetFailed(int errCode);
	}


	public interface LogoutListener{
		/**
		 * Single-callback style: the int result is the only outcome, and success and failure are
		 * not split into separate methods.
		 */
		public void onRquest(int result);
	}
	//添加新用户

	public interface AddUserListListener{
		public void onRquest(int result);
	}



	//重置用户密码
	public interface ResetListener{
		public void onRquest(int result);
	}
	//删除用户
	public interface DeleteUserListener{
		public void onRequest(int result);
	}
	public interface FreezeUserListener{
		public void onRequest(int result);
	}

	//解冻用户
	public interface UnFreezeUserLsitener{
		public void onRequest(int result);
	}

	public interface GetUserFreezeStatusListener{
		public void onRequest(int result);
	}

	public interface SetNickNameListener{
		public void onRequest(int result);
	}

	public interface GetUserNickNameListener{
		/**
		 * Delivers a UserNickName object with no separate int result code.
		 */
		public void onRequest(UserNickName userNickName);
	}

	public interface GetUserSambaStatusListener{
		public void onRquest(SambaStatus sambaStatus);
	}

	public interface GetUserPublicStatusListener{
		public void onRequest(UserPublicStatus userPublicStatus);

	}

	public interface GetUserWebStatusListener{
		public void onRequest(UserEnterWebStatus userEnterWebStatus);

	}

	/**
	 * Shared by modifyPwd, checkPwd and the enable and disable calls for Samba, web and public
	 * space.
	 */
	public interface RequestListener{
		public void onRequest(int result);
	}

	/**
	 * Uses the success/failure pair style, and the history arrives as one UserLoginHistoryInfoList
	 * object.
	 */
	public interface GetLoginUserHistoryListener{
		public void onGetSuccess(UserLoginHistoryInfoList authority);

		public void onGetFailed(int errCode);

	}

	/**
	 * Answers loginDevice below, which sends the phone's name, id, Android version, client type
	 * and IP together with the device IP.
	 */
	public interface OnLoginDeviceListener {
		public void onLoginSuccess();

		public void onLoginFailed(int errCode);
	}


	/**
	 * 获取管理员信息
	 * @param header
	 * @param listener
	 */
	public void getAdminUserInfo(String header, GetUserInfoListener listener);

	/**
	 * 获取登录用户历史
	 *
	 * @param getLoginUserHistoryListener
	 */
	public void getLoginUserHistory(GetLoginUserHistoryListener getLoginUserHistoryListener);

	/**
	 * 获取用户信息列表
	 *
	 * @param listListener
	 */
	public void getUserInfoList(GetUserInfoListListener listListener);

	/**
	 * 获取登录用户信息
	 *
	 * @param listener
	 */
	public void getLoginUserInfo(GetLoginUserInfoListener listener);

	/**
	 * 退出登录
	 * @param listener
	 */
	public void logout(LogoutListener listener);


	/**
	 * 添加新用户
	 * @param username
	 * @param password
	 * @param userAuthority
	 * @param addUserListListener
	 */
	public void addUser(String username,String password,UserAuthority userAuthority,AddUserListListener addUserListListener);

	/**
	 * 设置用户密码
	 * @param password
	 * @param requestListener
	 */
	public void modifyPwd(String username, String password, RequestListener requestListener);
	//检查密码

	public void checkPwd(String password,RequestListener requestListener);


	/**
	 * 获取用户web状态
	 */
	public void getUserWebStatus(String username,GetUserWebStatusListener getUserWebStatusListener );
	/**
	 * 获取用户公共空间状态
	 */
	public void getUserPublicStatus(String username,GetUserPublicStatusListener getUserPublicStatusListener);

	/**
	 * 获取用户samba状态
	 * @param username
	 * @param getUserSambaStatusListener
	 */
	public void getUserSambaStatus(String username,GetUserSambaStatusListener getUserSambaStatusListener);

	/**
	 * 获取用户备注信息
	 * @param username
	 * @param getUserNickNameListener
	 */
	public void getUserNickName(String username,GetUserNickNameListener getUserNickNameListener);
	/**
	 * 设置用户备注信息
	 */
	public void setUserNickName(String username,String nickname,SetNickNameListener setNickNameListener);
	//获取用户冻结状态
	public void getUserFreezeStatus(String uid,GetUserFreezeStatusListener getUserFreezeStatusListener);
	/**
	 * Freeze, unfreeze and freeze-status calls identify the user by uid, while the delete, reset,
	 * nickname and permission calls take a username.
	 */
	public void unFreezeUser(String uid,UnFreezeUserLsitener unFreezeUserLsitener);
	//删除用户
	public void deleteUser(String username,DeleteUserListener deleteUserListener);
	//冻结用户
	public void freezeUser(String uid,FreezeUserListener freezeUserListener);
	/**
	 * Takes a username and a new password like modifyPwd, but answers through ResetListener's
	 * onRquest rather than through RequestListener.
	 */
	public void resetUserPwd(String username,String newPwd,ResetListener resetListener);

	/**
	 * 打开用户samba权限
	 * @param username
	 */
	public void enableUserSamba(String username,RequestListener requestListener);
	/**
	 * 关闭用户samba权限
	 * @param username
	 */
	public void disableUserSamba(String username,RequestListener requestListener);
	/**
	 * 打开web权限
	 */
	public void enableUserWeb(String username,RequestListener requestListener);
	/**
	 * 关闭web权限
	 */
	public void disableUserWeb(String username,RequestListener requestListener);
	/**
	 * 启用公共空间权限
	 */
	public void enableUserPublic(String username,RequestListener requestListener);

	/**
	 * 关闭公共空间权限
	 */
	public void disableUserPublic(String username,RequestListener requestListener);

	/**
	 * Returned directly, not through a listener; IDeviceUser declares a getter with the same
	 * signature.
	 */
	public IRecentService getRecentService();

	/**
	 * 登录设备
	 * @param username
	 * @param password
	 * @param phoneName
	 * @param phoneId
	 * @param androidVersion
	 * @param clientType
	 * @param phoneIp
	 * @param deviceIp
	 * @param onLoginDeviceListener
	 */
	public void loginDevice(String username, String password, String phoneName, String phoneId, String androidVersion,int clientType,String phoneIp,String deviceIp,OnLoginDeviceListener onLoginDeviceListener);

	/**
	 * 获取本地登录用户名
	 */
	public String getLocalUserName();

	/**
	 * 设置本地登录用户名
	 */
	public void setLocalUserName(String userName);


}
