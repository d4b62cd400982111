/*
 * Bundles a path, a name and a URL, each set once through the only constructor.
 */
package com.elnolix.network.beans.login;

public class ShareFileDownloadUrl {
    private String path;
    private String name;
    private String url;

    public ShareFileDownloadUrl(String path, String name, String url) { this.path = path; this.name = name; this.url = url; }
}
