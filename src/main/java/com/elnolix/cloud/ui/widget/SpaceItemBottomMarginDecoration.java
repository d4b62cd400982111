/*
 * Sets the pixel spacing around each RecyclerView item in one of three modes fixed at
 * construction. The final item gets a 160 bottom gap instead of the usual vertical space.
 * RecyclerView calls getItemOffsets for each item during layout. The mode decides the side
 * margins, and a check against the adapter's last position decides the bottom.
 */
package com.elnolix.cloud.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemBottomMarginDecoration extends RecyclerView.ItemDecoration {

    public static final int Decoration_Grid = 1;
    public static final int Decoration_List = 2;
    public static final int Decoration_Pic = 3;

    private int type;
    private int hspace;
    private int vspace;


    public SpaceItemBottomMarginDecoration(int type, int hspace, int vspace) {
        this.type = type;
        this.hspace = hspace;
        this.vspace = vspace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (type == Decoration_Grid) {
            //偶数
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.left = hspace / 2;
                outRect.right = hspace;
            } else {
                outRect.left = hspace;
                outRect.right = hspace / 2;
            }
            //最后一个item的bottom设为160
            if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = 160;
            } else {
                outRect.bottom = vspace;
            }
        } else if (type == Decoration_List) {
            outRect.left = hspace;
            outRect.right = hspace;
            if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = 160;
            } else {
                outRect.bottom = vspace;
            }
        } else if (type == Decoration_Pic) {
            outRect.right = hspace;
            if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = 160;
            } else {
                outRect.bottom = vspace;
            }
        }
    }

}
