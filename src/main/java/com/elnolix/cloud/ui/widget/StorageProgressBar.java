/*
 * Shows a progress bar that swaps its drawable once the value passes 90, so high usage looks
 * different.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.elnolix.cloud.R;

public class StorageProgressBar extends ProgressBar {

    public StorageProgressBar(Context context) {
        this(context, null);
    }

    public StorageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // A value of 91 or more picks the full drawable, while exactly 90 keeps the normal one.
        // The drawable is replaced on every call.
        if (progress > 90) {
            setProgressDrawable(getResources().getDrawable(R.drawable.storage_full_progress));
        } else {
            setProgressDrawable(getResources().getDrawable(R.drawable.storage_progress));
        }
    }
}
