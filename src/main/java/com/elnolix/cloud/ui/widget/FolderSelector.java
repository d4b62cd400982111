/*
 * Shows a scrollable breadcrumb path and reports taps on its labels to one ItemOnClickListener.
 * setFoder rebuilds the whole trail on each call: it clears the row, adds the root label with
 * position -1, then one label per folder with its array index, and finally scrolls to the right
 * end so the deepest folder is visible. Each label's click lambda reads the listener field at tap
 * time, so the listener may be set before or after setFoder.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Breadcrumb bar: the root name then one label per folder. A tap reports the folder's index
 * in the array given to setFoder, -1 for the root.
 */
public class FolderSelector extends HorizontalScrollView {

    public interface ItemOnClickListener {
        void onClick(int position);
    }

    /**
     * The one horizontal row that holds the labels; it is the scroll view's only child.
     */
    private final LinearLayout container;
    private ItemOnClickListener listener;

    public FolderSelector(Context context) {
        this(context, null);
    }

    public FolderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty array leaves only the root label, which then counts as last and gets no
     * separator. Example: root "R" with {"a", "b"} gives "R  >  ", "a  >  " and "b", with
     * positions -1, 0 and 1.
     */
    public void setFoder(String rootName, String[] folders) {
        container.removeAllViews();
        int count = folders == null ? 0 : folders.length;
        addLabel(rootName, -1, count == 0);
        for (int i = 0; i < count; i++) {
            addLabel(folders[i], i, i == count - 1);
        }
        // Posted so it runs after the new labels are laid out; scrolling at once would use the old
        // content width.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void addLabel(String name, final int position, boolean last) {
        TextView tv = new TextView(getContext());
        // Only the last label drops the arrow separator and takes the other text colour.
        tv.setText(last ? name : name + "  >  ");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(last ? 0xFF303133 : 0xFF2F7BF5);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine();
        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
        container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
