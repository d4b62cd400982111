/*
 * Wraps a tag list in one Serializable object; the list reference is stored as given.
 */
package com.elnolix.cloud.model;

import com.elnolix.cloud.ui.widget.tagview.Tag;

import java.io.Serializable;
import java.util.List;

public class PassingTagList implements Serializable {
    private List<Tag> tags;

    public PassingTagList(List<Tag> tags) { this.tags = tags; }
    public List<Tag> getTags() { return tags; }
}
