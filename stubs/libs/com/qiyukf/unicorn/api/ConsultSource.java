// Stands in for com.qiyukf.unicorn.api.ConsultSource (NetEase Qiyu customer-service SDK).
package com.qiyukf.unicorn.api;

/**
 * Where a support chat was opened from.
 */
public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
