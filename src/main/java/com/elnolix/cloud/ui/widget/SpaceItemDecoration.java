/*
 * Adds fixed spacing around RecyclerView items, with the margins chosen by one of four modes given
 * at construction. RecyclerView asks getItemOffsets for each item's offsets during layout. Any
 * other type value leaves outRect unchanged.
 */
package com.elnolix.cloud.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int Decoration_Grid = 1;
    public static final int Decoration_List = 2;
    public static final int Decoration_Pic = 3;
    public static final int Decoration_Upload = 4;

    private int type;
    private int hspace;
    private int vspace;


    public SpaceItemDecoration(int type, int hspace, int vspace) {
        this.type = type;
        this.hspace = hspace;
        this.vspace = vspace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (type == Decoration_Grid) {
            outRect.bottom = vspace;
            //偶数
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.left = hspace / 2;
                outRect.right = hspace;
            } else {
                outRect.left = hspace;
                outRect.right = hspace / 2;
            }
        } else if (type == Decoration_List) {
            outRect.left = hspace;
            outRect.right = hspace;
            outRect.bottom = vspace;
        } else if (type == Decoration_Pic) {
            outRect.bottom = vspace;
            outRect.right = hspace;
        } else if (type == Decoration_Upload) {
            outRect.right = hspace;
            outRect.bottom = vspace;
        }
    }

}
