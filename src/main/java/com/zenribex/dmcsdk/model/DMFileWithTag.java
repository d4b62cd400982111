/*
 * DMFile with a display tag and an int stored as mShowLocation. The constructor's reason argument
 * becomes mShowLocation, and neither field is written by the inherited Parcel methods.
 */
package com.zenribex.dmcsdk.model;

public class DMFileWithTag extends DMFile {
    /**标签*/
    public String mShowTag;

    private int mShowLocation;

    public DMFileWithTag() {
    }

    public DMFileWithTag(String name, String path, String uri, int i, int isFavorite, long size, long modify, long bucketId, String tagName, int reason){
        super(name,path,uri,i,isFavorite, size,modify,bucketId);
        mShowTag = tagName;
        mShowLocation = reason;
    }

    public String getShowTag() {
        return mShowTag;
    }

    public void setShowTag(String mShowTag) {
        this.mShowTag = mShowTag;
    }

    public int getmShowLocation() {
        return mShowLocation;
    }

    public void setmShowLocation(int mShowLocation) {
        this.mShowLocation = mShowLocation;
    }
}
