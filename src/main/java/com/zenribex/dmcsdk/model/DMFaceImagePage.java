/*
 * Builds one page of face images from an array. It keeps count and totalCount as given and drops
 * entries whose name starts with a dot. Each kept entry gets a category type and the
 * LOCATION_UDISK location before it is added. The passed objects are modified in place and reused,
 * not copied.
 */
package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DMFaceImagePage {
    /**
     * The fields are public as well as having getters and setters, so code can bypass the
     * accessors.
     */
    public int count;
    public int totalCount;
    public List<DMFaceImage> faceImages;

    public DMFaceImagePage(int count, int totalCount, DMFaceImage[] faceImages) {
        this.count = count;
        this.totalCount = totalCount;
        // For null input the list becomes an empty ArrayList. For an empty array it becomes the
        // fixed-size empty list from Arrays.asList. A non-empty array replaces this value in the
        // block below.
        this.faceImages = faceImages == null ? new ArrayList<DMFaceImage>() : Arrays.asList(faceImages);
        if (faceImages != null && faceImages.length > 0) {

            this.faceImages = new ArrayList<>();
            for (DMFaceImage faceImage : faceImages) {
                // Hidden names are skipped, so the list can be shorter than count. For example,
                // with count=5 and one name ".x", the list holds 4 entries while count stays 5. A
                // null mName throws NullPointerException here.
                if (faceImage.mName.startsWith(".")) {
                    //隐藏文件不显示出来
                    continue;
                }
                // Directories get the directory category without looking at their name. Other
                // entries are typed from their name through DMFileTypeUtil.
                if (faceImage.isDir) {
                    faceImage.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    faceImage.mType = DMFileTypeUtil.getFileCategoryTypeByName(faceImage.mName);
                }

                // Every kept entry is marked as on the USB disk, overwriting whatever location the
                // caller set.
                faceImage.mLocation = DMFile.LOCATION_UDISK;
                this.faceImages.add(faceImage);
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<DMFaceImage> getFaceImages() {
        return faceImages;
    }

    public void setFaceImages(List<DMFaceImage> faceImages) {
        this.faceImages = faceImages;
    }
}
