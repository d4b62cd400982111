package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holds back thumbnail loading while a list flings and lets it go on once the list settles or
 * the finger takes it again.
 */
public class NewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private final Context context;

    public NewPauseOnScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }
}
