package com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.callback;

import android.view.View;

/**
 * Told of a tap on a clickable view of the pinned header: the view, its id and the header's
 * adapter position.
 */
public class OnHeaderClickAdapter {

    public void onHeaderClick(View view, int id, int position) {
    }
}
