package com.elnolix.cloud.ui.widget.quickscroll;

/**
 * Supplies indicator text and target scroll positions for a list driven by quick scroll.
 */
public interface Scrollable {

    /**
     * @return text for the item in position
     */
    public String getIndicatorForPosition(int position,
                                          int groupPosition);


    /**
     * @return the scroll position for the given indicator index
     */
    public int getScrollPosition(int index,
                                 int position);
}
