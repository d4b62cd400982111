/*
 * DMFile with a tag list, location text, a highlighted name and a text type. No constructor sets
 * mTextType, so it stays 0, and the tags list is stored as the same reference that was passed in.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMHttpFileWithTag extends DMFile {
    /**包含标签列表*/
    public List<String> mTags;
    /**多地点*/
    public String mGeoLocation;
    /**高亮搜索词*/
    public String mHighLightName;
    /**文本类型*/
    public int mTextType;

    public DMHttpFileWithTag() {
    }

    public DMHttpFileWithTag(String name, String path, String uri, int i, int isFavorite, long size, long modify, long bucketId, List<String> tags, String geoLocation, String highLightname){
        super(name,path,uri,i,isFavorite, size,modify,bucketId);
        mTags = tags;
        mGeoLocation = geoLocation;
        mHighLightName = highLightname;
    }
}
