package com.elnolix.cloud.ui.widget;

import android.content.Context;

/**
 * The same rounded-corner transformation under the name some adapters import.
 */
public class GlideRoundTransform extends com.elnolix.cloud.ui.widget.glide.GlideRoundTransform {

    public GlideRoundTransform(Context context) {
        super(context);
    }
}
