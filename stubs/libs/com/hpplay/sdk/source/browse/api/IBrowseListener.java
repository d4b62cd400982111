// Stands in for com.hpplay.sdk.source.browse.api.IBrowseListener (Lebo cast SDK).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
