/*
 * setTags clears both the tag list and the chip views, then builds one TagView per tag. Each
 * chip's click handler captures its own Tag and flips checked on that same object, so the change
 * shows through getTags and the caller's objects. The listener field is read at click time, so it
 * can be set before or after setTags.
 */
package com.elnolix.cloud.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as chips. With checkable tags a tap flips the tag's checked state and reports it.
 */
public class TagListView extends TagListViewFlowLayout {

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    /**
     * Holds the caller's Tag objects, not copies. getTags returns this list itself.
     */
    private final List<Tag> tags = new ArrayList<>();
    private OnTagCheckedChangedListener listener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        this.listener = listener;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> list, boolean checkable) {
        tags.clear();
        removeAllViews();
        // A null list leaves the view empty.
        if (list == null) {
            return;
        }
        tags.addAll(list);
        for (final Tag tag : list) {
            final TagView view = new TagView(getContext());
            view.setText(tag.getTitle());
            view.setChecked(tag.isChecked());
            if (checkable) {
                // Chips that are not checkable get no click handler at all.
                view.setOnClickListener(v -> {
                    tag.setChecked(!tag.isChecked());
                    view.setChecked(tag.isChecked());
                    if (listener != null) {
                        listener.onTagCheckedChanged(view, tag);
                    }
                });
            }
            addView(view);
        }
    }
}
