/*
 * A square container for member avatar views. columns() picks 1, 2 or 3 from the child count.
 * onMeasure gives every child an exact square of side size / columns. onLayout places the first
 * nine children in centred rows and gives any further child an empty rectangle, so it does not
 * show.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Group avatar: a square that tiles up to nine member avatars, one full size, two to four
 * on a 2x2 grid, more on a 3x3 grid.
 */
public class TribeAvatar extends ViewGroup {

    public TribeAvatar(Context context) {
        this(context, null);
    }

    public TribeAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int columns() {
        int n = getChildCount();
        // Example: 5 children give 3 columns, 3 children give 2.
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (48 * getResources().getDisplayMetrics().density);
        // Any spec other than EXACTLY, AT_MOST included, uses the 48dp default; the smaller side
        // then sets the square.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : def;
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : def;
        int size = Math.min(w, h);
        int cell = MeasureSpec.makeMeasureSpec(size / columns(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cell, cell);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = Math.min(getChildCount(), 9);
        int cols = columns();
        int cell = getMeasuredWidth() / cols;
        // Rows are the count divided by columns, rounded up. Example: 5 children at size 150 give
        // a 50px cell, 2 rows and top = (150 - 100) / 2 = 25.
        int rows = (n + cols - 1) / cols;
        int top = (getMeasuredHeight() - rows * cell) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= 9) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int row = i / cols, col = i % cols;
            // A short last row is centred on its own; in the 5-child example row 1 holds 2 cells,
            // so it starts at (150 - 100) / 2 = 25.
            int inRow = Math.min(cols, n - row * cols);
            int left = (getMeasuredWidth() - inRow * cell) / 2 + col * cell;
            child.layout(left, top + row * cell, left + cell, top + (row + 1) * cell);
        }
    }
}
