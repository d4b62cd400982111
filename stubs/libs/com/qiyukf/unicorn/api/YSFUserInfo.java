// Stands in for com.qiyukf.unicorn.api.YSFUserInfo (NetEase Qiyu customer-service SDK).
package com.qiyukf.unicorn.api;

/**
 * The signed-in user as the support chat sees them: an id and a JSON array of fields.
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
