/*
 * Thumbnail size choices; UrlSwitchDataFetcher compares their ordinals, so reordering them changes
 * the query it adds.
 */
package com.elnolix.cloud.glide;

public enum ThumbSize {
    /**
     * 原图
     */
    TYPE_ORIGIN,
    /**
     * 小图
     */
    TYPE_SMALL,
    /**
     * 中图
     */
    TYPE_MIDIAN,
    TYPE_HEIC
}
