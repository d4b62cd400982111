/*
 * A GlideUrl that overrides the cache key, so images are cached under a shortened form of their
 * address. HTTP addresses lose the server host and their query string. They keep only a trailing
 * THUMBNAIL parameter, or, under the encryption root path, everything before the last "&kid".
 * Other addresses get a rebuilt THUMBNAIL suffix when built with the public switch type; the two
 * extra fields exist only to drive that choice.
 */
package com.elnolix.cloud.model;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.elnolix.cloud.App;
import com.elnolix.cloud.glide.ThumbSize;
import com.elnolix.network.ServerProperty;

import java.net.URL;

public class MyGlideUrl extends GlideUrl {

    /**
     * Defaults to TYPE_NORMAL, so only the three-argument constructor can select the public branch
     * of getCacheKey.
     */
    private int switchUrlType = SwitchParam.TYPE_NORMAL;
    private int sizeType;

    public MyGlideUrl(URL url) {
        super(url);
    }

    public MyGlideUrl(String stringUrl) {
        super(stringUrl);
    }

    public MyGlideUrl(String stringUrl, int switchUrlType, int sizeType) {
        super(stringUrl);
        this.switchUrlType = switchUrlType;
        this.sizeType = sizeType;
    }

    public MyGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public MyGlideUrl(String stringUrl, Headers headers) {
        super(stringUrl, headers);
    }


    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        if (url.startsWith("http")) {

            // String.replace removes every occurrence of this prefix; an https address or one with
            // another host keeps its host in the key.
            String host = "http://" + ServerProperty.getHost();
            String path = url.replace(host, "");
            String parm = "";
            if (App.getInstance().getEncryptionRootPath() != null &&
                    path.contains(App.getInstance().getEncryptionRootPath())) {
                // Cuts at the last "&kid". Such an address must contain it, because lastIndexOf
                // returning -1 makes substring throw.
                path = path.substring(0, path.lastIndexOf("&kid"));
            } else if (path.contains("?")) {
                path = path.substring(0, path.lastIndexOf("?"));
                // the thumbnail parameter is taken from the full url
                int index = url.lastIndexOf("&THUMBNAIL");
                if (index != -1) {
                    parm = url.substring(index);
                }
            }


            return path + parm;
        } else {
            if (switchUrlType == SwitchParam.TYPE_SWITHC_PUBLIC) {
                if (url.contains("?")) {
                    url = url.substring(0, url.lastIndexOf("?"));
                }
                // sizeType equal to the ordinal of ThumbSize.TYPE_MIDIAN gives the "median"
                // suffix; any other value, including the default 0 when it differs, gives "small".
                return url + "&THUMBNAIL=" + (sizeType == ThumbSize.TYPE_MIDIAN.ordinal() ? "median" : "small");
            }
        }
        // Non-HTTP addresses with any other switch type are used whole as the key.
        return url;
    }

    public int getSwitchUrlType() {
        return switchUrlType;
    }

    public int getSizeType() {
        return sizeType;
    }

    /**
     * Values for the switchUrlType constructor argument; getCacheKey checks only
     * TYPE_SWITHC_PUBLIC.
     */
    public static class SwitchParam {
        public final static int TYPE_NORMAL = 0;
        public final static int TYPE_SWITHC_PUBLIC = 1;
        public final static int TYPE_SWITHC_SHARE_DOWNLOAD = 2;
    }

}
