package com.elnolix.cloud.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in lines; only the first SHOW_LINE_NUM lines are shown.
 */
public class TagListViewFlowLayout extends ViewGroup {

    /** Lines shown, for every flow layout; set to infinity to show all. */
    public static double SHOW_LINE_NUM = 2;

    private final int gap;

    public TagListViewFlowLayout(Context context) {
        this(context, null);
    }

    public TagListViewFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** Places the children (when layout is true) and returns the height the shown lines take. */
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, line = 1, bottom = getPaddingTop();
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
                line++;
            }
            boolean shown = line <= SHOW_LINE_NUM;
            if (layout) {
                child.layout(x, y, shown ? x + w : x, shown ? y + h : y);
            }
            if (shown) {
                lineHeight = Math.max(lineHeight, h);
                bottom = Math.max(bottom, y + h);
            }
            x += w + gap;
        }
        return bottom + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }
}
