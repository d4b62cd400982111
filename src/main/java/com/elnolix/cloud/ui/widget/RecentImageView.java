package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thumbnail cell of the recent-files lists; it carries its file and position like PicImageView.
 */
public class RecentImageView extends PicImageView {

    public RecentImageView(Context context) {
        this(context, null);
    }

    public RecentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
