/*
 * Serializable record of one user account: names, image, two password strings, permission and
 * state flags, user and hidden bucket IDs, creation and last-login times, capacity, client model
 * and an error code. Four constructors build an error-only result, a short profile of nickname, ID
 * and image, and two full profiles that differ only in whether errorCode is set. userId is always
 * held as a String; the full constructors accept it as an int and convert it. No method derives
 * anything, and each getter and setter reads or writes its single field.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field here, including both password strings; with
 * no serialVersionUID declared, the runtime derives one from the class, so adding or removing
 * fields changes it.
 */
public class UserInfo implements Serializable {

    /**
     * Set only by the single-argument constructor, the constructor that takes errorCode first, and
     * setErrorCode; the other two constructors leave it 0.
     */
    private int errorCode;
    private String userName;//用户名
    private String nickName;//昵称
    private String userImage;//头像
    private String userPassword;//普通密码
    private String hiddenPassword;//隐藏密码
    private boolean isAllowSamba;//访问共享
    private boolean isAllowWeb;//访问web
    private boolean isAllowPublic;//访问公共目录
    private boolean isFreeze;//冻结
    private boolean isHiddenEnBle;//保险箱开启关闭状态
    private boolean isAdmin;//是否为管理员
    /**
     * Held as text even though the full constructors take an int, so setUserId can store IDs that
     * are not numbers.
     */
    private String userId;//用户ID
    private int bucketId;//用户存储ID
    private int hiddenBucketId;//保险箱存储ID
    private boolean isOnline;//当前用户是否在线
    private boolean isDelete;//是否为删除用户
    private long ctime;//创建时间
    private long lastTime;//最后登录时间
    private long capacity;//用户大小
    private String clientModel;//客户端类型


    /**
     * Builds an instance carrying only an error code; every other field is 0, false or null.
     */
    public UserInfo(int errorCode){
        this.errorCode = errorCode;
    }


    /**
     * Short profile in which only nickname, userId and userImage are set, taking userId as a
     * String unchanged; errorCode stays 0.
     */
    public UserInfo(String nickName,String userId,String userImage) {
        this.nickName = nickName;
        this.userId = userId;
        this.userImage = userImage;
    }

    /**
     * Full profile without an error code, so errorCode stays 0; parameters follow the field order,
     * with userId passed as an int.
     */
    public UserInfo(String userName, String nickName, String userImage, String userPassword,
                    String hiddenPassword, boolean isAllowSamba, boolean isAllowWeb,
                    boolean isAllowPublic, boolean isFreeze, boolean isHiddenEnBle,
                    boolean isAdmin, int userId, int bucketId, int hiddenBucketId,
                    boolean isOnline, boolean isDelete, long ctime, long lastTime,
                    long capacity, String clientModel) {
        this.userName = userName;
        this.nickName = nickName;
        this.userImage = userImage;
        this.userPassword = userPassword;
        this.hiddenPassword = hiddenPassword;
        this.isAllowSamba = isAllowSamba;
        this.isAllowWeb = isAllowWeb;
        this.isAllowPublic = isAllowPublic;
        this.isFreeze = isFreeze;
        this.isHiddenEnBle = isHiddenEnBle;
        this.isAdmin = isAdmin;
        // String.valueOf turns the int ID into its decimal text, for example 42 becomes "42" and
        // -1 becomes "-1".
        this.userId = String.valueOf(userId);
        this.bucketId = bucketId;
        this.hiddenBucketId = hiddenBucketId;
        this.isOnline = isOnline;
        this.isDelete = isDelete;
        this.ctime = ctime;
        this.lastTime = lastTime;
        this.capacity = capacity;
        this.clientModel = clientModel;
    }

    /**
     * Same as the previous constructor except that errorCode is taken first and stored; a field
     * added to one of the two also has to be added to the other.
     */
    public UserInfo(int errorCode, String userName, String nickName, String userImage, String userPassword,
                    String hiddenPassword, boolean isAllowSamba, boolean isAllowWeb, boolean isAllowPublic, boolean isFreeze, boolean isHiddenEnBle,
                    boolean isAdmin, int userId, int bucketId, int hiddenBucketId, boolean isOnline, boolean isDelete, long ctime, long lastTime,
                    long capacity, String clientModel) {
        this.errorCode = errorCode;
        this.userName = userName;
        this.nickName = nickName;
        this.userImage = userImage;
        this.userPassword = userPassword;
        this.hiddenPassword = hiddenPassword;
        this.isAllowSamba = isAllowSamba;
        this.isAllowWeb = isAllowWeb;
        this.isAllowPublic = isAllowPublic;
        this.isFreeze = isFreeze;
        this.isHiddenEnBle = isHiddenEnBle;
        this.isAdmin = isAdmin;
        this.userId = String.valueOf(userId);
        this.bucketId = bucketId;
        this.hiddenBucketId = hiddenBucketId;
        this.isOnline = isOnline;
        this.isDelete = isDelete;
        this.ctime = ctime;
        this.lastTime = lastTime;
        this.capacity = capacity;
        this.clientModel = clientModel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getHiddenPassword() {
        return hiddenPassword;
    }

    public void setHiddenPassword(String hiddenPassword) {
        this.hiddenPassword = hiddenPassword;
    }

    public boolean isAllowSamba() {
        return isAllowSamba;
    }

    public void setAllowSamba(boolean allowSamba) {
        isAllowSamba = allowSamba;
    }

    public boolean isAllowWeb() {
        return isAllowWeb;
    }

    public void setAllowWeb(boolean allowWeb) {
        isAllowWeb = allowWeb;
    }

    public boolean isAllowPublic() {
        return isAllowPublic;
    }

    public void setAllowPublic(boolean allowPublic) {
        isAllowPublic = allowPublic;
    }

    public boolean isFreeze() {
        return isFreeze;
    }

    public void setFreeze(boolean freeze) {
        isFreeze = freeze;
    }

    public boolean isHiddenEnBle() {
        return isHiddenEnBle;
    }

    public void setHiddenEnBle(boolean hiddenEnBle) {
        isHiddenEnBle = hiddenEnBle;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getHiddenBucketId() {
        return hiddenBucketId;
    }

    public void setHiddenBucketId(int hiddenBucketId) {
        this.hiddenBucketId = hiddenBucketId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }
}
