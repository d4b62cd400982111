/*
 * Adds a fixed gap below each RecyclerView item by setting only the bottom offset.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.yokeyword.fragmentation.kit.Kits;

public class AlbumItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public AlbumItemDecoration(Context context, int space) {
        // The gap arrives in dp and is converted once; for example, 8 at density 2 gives 16 px.
        this.space = Kits.Dimens.dpToPxInt(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
