/*
 * Gives each RecyclerView item the same hspace inset on the left and right, and picks the bottom
 * gap from the item's adapter position. The first item gets no gap, the last item gets a fixed 160
 * px, and every other item gets vspace px.
 */
package com.elnolix.cloud.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TaskItemBottomMarginDecoration extends RecyclerView.ItemDecoration {
    private int hspace;
    private int vspace;

    public TaskItemBottomMarginDecoration(int hspace, int vspace) {
        this.hspace = hspace;
        this.vspace = vspace;
    }

    @Override
    /**
     * 重写 getItemOffsets 方法来设置我们创建的偏移，即留给我们画绘制ItemDecoration的区域。
     * getItemOffsets 方法中有四个参数，其中的outRect即为留给ItemDecoration的偏移区域。
     * 设置outRect.bottom的值，来设置ItemDecoration绘制的高度。
     */
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.left = hspace;
        rect.right = hspace;

        // The first item is tested before the last one. In a one-item list the only item therefore
        // matches here and gets a bottom of 0, not 160.
        if (parent.getChildLayoutPosition(view) == 0) {
            rect.bottom = 0;
        } else if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
            rect.bottom = 160;
        } else {
            rect.bottom = vspace;
        }
    }
}
