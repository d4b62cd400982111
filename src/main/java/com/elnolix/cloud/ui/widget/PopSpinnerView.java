/*
 * A text view that acts as a spinner. init fills a fixed array of names by calling the NameFilter
 * once per position and selects index 0. Each tap builds a new modal ListPopupWindow over that
 * array, and picking a row calls setSelectIndex and dismisses the pop-up. The chosen index lives
 * in selectIndex and is shown as its name followed by a down triangle.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * Drop-down chooser: shows the chosen name and, on a tap, a pop-up list of all names, given
 * by a NameFilter for each position.
 */
public class PopSpinnerView extends TextView {

    public interface NameFilter {
        String filter(int position);
    }

    /**
     * Empty until init, so a tap before init shows an empty list and every index passed to
     * setSelectIndex is ignored.
     */
    private String[] items = new String[0];
    private int popWidth;
    private int selectIndex;

    public PopSpinnerView(Context context) {
        this(context, null);
    }

    public PopSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(v -> showPop());
    }

    /**
     * A count of 0 leaves items empty; setSelectIndex(0) then does nothing, so the old text and
     * selectIndex stay.
     */
    public void init(int count, int popWidth, NameFilter filter) {
        items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = filter.filter(i);
        }
        this.popWidth = popWidth;
        setSelectIndex(0);
    }

    /**
     * An out-of-range index is ignored without error, keeping the previous selection and text.
     */
    public void setSelectIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectIndex = index;
            setText(items[index] + "  \u25BE");
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    private void showPop() {
        final ListPopupWindow pop = new ListPopupWindow(getContext());
        pop.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        pop.setAnchorView(this);
        // A popWidth of 0 or less falls back to this view's current width.
        pop.setWidth(popWidth > 0 ? popWidth : getWidth());
        pop.setModal(true);
        pop.setOnItemClickListener((parent, view, position, id) -> {
            setSelectIndex(position);
            pop.dismiss();
        });
        pop.show();
    }
}
