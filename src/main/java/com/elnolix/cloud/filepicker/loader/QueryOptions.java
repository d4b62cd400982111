/*
 * Holds shared scanning constants: media filter values derived from file category ordinals, and
 * the id and name used for the folder that stands for all albums.
 */
package com.elnolix.cloud.filepicker.loader;

import com.zenribex.dmcsdk.model.DMFileCategoryType;

public class QueryOptions {

    // media type filter
    public static final int SCAN_IAMGE = DMFileCategoryType.E_PICTURE_CATEGORY.ordinal();
    public static final int SCAN_VIDEO = DMFileCategoryType.E_VIDEO_CATEGORY.ordinal();
    /**
     * Bitwise OR of the two category ordinals.
     */
    public static final int SCAN_ALL = SCAN_IAMGE | SCAN_VIDEO;


    // album folder
    public static final String ALBUM_FOLDER_ID_ALL = "-1";
    public static final String ALBUM_FOLDER_NAME_ALL = "ALL";

}
