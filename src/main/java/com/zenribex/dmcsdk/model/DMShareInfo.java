/*
 * Holds one share record: an ID, an int count, a status, a password flag and value, expiry and
 * creation times, a name and a URL. The longer constructor also sets a subtype and a share key.
 * Both constructors take the same first nine arguments, and the shorter one leaves type at 0 and
 * share_key null. The unmarked fields are package-private, so other classes in this package can
 * read them without the getters.
 */
package com.zenribex.dmcsdk.model;

import longsys.commonlibrary.bean.SelectableItem;

/*
*分享信息
* */
public class DMShareInfo extends SelectableItem {
    long shareId;

    int shareCount;

    int shareStatus;

    boolean hasPw;

    /**
     * Filled from the constructor's limitTime argument.
     */
    long shareExpect;

    long shareCreateTime;

    String shareName;

    String shareUrl;

    String password;

    /**
     * 分享的子类型
     */
    private int type;

    private String share_key;

    /**
     * Parameter order differs from field order: status, count and the hasPw int come first, then
     * the longs, then the strings. hasPw becomes true only for exactly 1, and createTime goes into
     * shareCreateTime.
     */
    public DMShareInfo(int shreStatus, int shareCount, int hasPw, long shareId, long limitTime, long createTime, String shareName, String shareUrl, String pw){
        this.shareId = shareId;
        this.shareCount = shareCount;
        this.shareExpect = limitTime;
        this.shareCreateTime = createTime;
        this.hasPw = hasPw == 1;
        this.shareStatus = shreStatus;
        this.shareName = shareName;
        this.shareUrl = shareUrl;
        this.password = pw;
    }

    /**
     * Takes the same nine leading arguments as the shorter constructor, then the subtype and the
     * share key.
     */
    public DMShareInfo(int shreStatus, int shareCount, int hasPw, long shareId, long limitTime, long createTime, String shareName, String shareUrl, String pw, int type, String shareKey){
        this.shareId = shareId;
        this.shareCount = shareCount;
        this.shareExpect = limitTime;
        this.shareCreateTime = createTime;
        this.hasPw = hasPw == 1;
        this.shareStatus = shreStatus;
        this.shareName = shareName;
        this.shareUrl = shareUrl;
        this.password = pw;
        this.type = type;
        this.share_key = shareKey;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public long getShareExpect() {
        return shareExpect;
    }

    public void setShareExpect(long shareExpect) {
        this.shareExpect = shareExpect;
    }

    public long getShareCreateTime() {
        return shareCreateTime;
    }

    public void setShareCreateTime(long shareCreateTime) {
        this.shareCreateTime = shareCreateTime;
    }

    public boolean isHasPw() {
        return hasPw;
    }

    public void setHasPw(boolean hasPw) {
        this.hasPw = hasPw;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }
}
