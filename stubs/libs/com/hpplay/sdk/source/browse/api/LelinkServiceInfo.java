// Stands in for com.hpplay.sdk.source.browse.api.LelinkServiceInfo (Lebo cast SDK).
package com.hpplay.sdk.source.browse.api;

/**
 * A TV found by browsing. The stand-in finds none.
 */
public class LelinkServiceInfo {
    private String name;
    private String channel;

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }
}
