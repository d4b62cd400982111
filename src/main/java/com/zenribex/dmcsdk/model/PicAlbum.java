/*
 * Groups the phone's pictures and videos of one album: its bucket ID, name, folder path and files,
 * plus the selection flag inherited from SelectableItem.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

import longsys.commonlibrary.bean.SelectableItem;

/**
 * A media album of the phone: its bucket ID, name, folder and files.
 */
public class PicAlbum extends SelectableItem {
    private long parentHash;
    private String name;
    private String path;
    private List<PicFile> list;

    public PicAlbum(long parentHash, String name, String path, boolean selected, List<PicFile> list) {
        this.parentHash = parentHash;
        this.name = name;
        this.path = path;
        // selected is a field of SelectableItem; setting it here lets the caller choose the
        // album's starting selection.
        this.selected = selected;
        // Stored by reference, not copied, so the caller and the album share one list.
        this.list = list;
    }

    public long getParentHash() {
        return parentHash;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<PicFile> getList() {
        return list;
    }
}
