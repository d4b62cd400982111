/*
 * Holds a name and a URL, each read through a getter.
 */
package com.elnolix.network.beans.sharedownload;

public class ShareFile {
    private String name;
    private String url;

    public String getName() { return name; }
    public String getUrl() { return url; }
}
