// Stands in for com.hpplay.sdk.source.api.LelinkPlayerInfo (Lebo cast SDK).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * What to cast and to which TV.
 */
public class LelinkPlayerInfo {
    private int type;
    private String url;
    private String localPath;
    private LelinkServiceInfo lelinkServiceInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }
}
