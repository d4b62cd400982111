/*
 * Wraps a thumbnail id string as a Glide model, with value equality on the string so equal ids
 * share loader cache entries.
 */
package com.elnolix.cloud.glide;

import android.text.TextUtils;

public class ImageFid {
    private String mFid;//image fid

    public ImageFid(String mFid) {
        this.mFid = mFid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageFid myGlideUrl = (ImageFid) o;
        // When this fid is null, only an ImageFid with a null fid compares equal.
        if (mFid == null) {
            return myGlideUrl.mFid == null;
        }
        return mFid.equals(myGlideUrl.mFid);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A null id and an empty id both hash to 0, which still agrees with equals.
        if (!TextUtils.isEmpty(mFid)) {
            result = mFid.hashCode();
        }
        return result;
    }

    public String getFid() {
        // Returns "" for a null id, so getId and the fetcher's parse never receive null.
        return mFid == null ? "" : mFid;
    }

}
