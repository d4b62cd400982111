package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * An album (a folder with pictures): its first files are shown as covers.
 */
public class DMAlbumInfo {
    public String mName;
    public String mPath;
    public int mCount;
    public long mDate;
    public List<DMFile> mShowFiles;
    private boolean hidden;

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
