/*
 * Represents one face recognition group shown as a selectable item: its member total, ID, name,
 * whether it has a cover, the cover details and whether it is visible. The full constructor takes
 * the cover and visibility flags as ints and turns them into booleans. Everything else is plain
 * state with getters and setters.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;

import longsys.commonlibrary.bean.SelectableItem;

/**
 * 人脸识别对象组/分类
*/
public class DMFaceGroup extends SelectableItem implements Serializable {

    private int total;

    private String groupId;

    private String groupName;

    /**
     * hasCover is stored separately from coverInfo, and nothing here checks that they agree.
     */
    private boolean hasCover;

    private DMFaceGroupCover coverInfo;

    /**
     * The field is public and also has isVisible and setVisible accessors, so it can be changed
     * either way.
     */
    public boolean isVisible;//是否可见

    public DMFaceGroup() {
    }

    /**
     * Only the value 1 gives true for the two flag arguments. For example, hasCover=1 gives true,
     * while 0, 2 or -1 all give false.
     */
    public DMFaceGroup(int total, String groupId, String groupName, int hasCover, DMFaceGroupCover coverInfo, int isVisible) {
        this.total = total;
        this.groupId = groupId;
        this.groupName = groupName;
        this.hasCover = hasCover == 1 ? true : false;
        this.coverInfo = coverInfo;
        this.isVisible = isVisible == 1 ? true : false;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isHasCover() {
        return hasCover;
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    public DMFaceGroupCover getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(DMFaceGroupCover coverInfo) {
        this.coverInfo = coverInfo;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
