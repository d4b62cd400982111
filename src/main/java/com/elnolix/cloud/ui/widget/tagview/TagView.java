/*
 * Builds a rounded, outlined chip with sizes in dp and text in sp when it is created. setChecked
 * only switches the fill and text colours against the fixed outline, so a chip is drawn outlined
 * when unchecked and solid when checked.
 */
package com.elnolix.cloud.ui.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag chip; a chosen tag is drawn filled.
 */
public class TagView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public TagView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        background.setCornerRadius(14 * density);
        // The stroke is one density-scaled pixel, truncated: a density of 2.75 gives 2 px.
        background.setStroke((int) density, 0xFF2F7BF5);
        setBackground(background);
    }

    public void setChecked(boolean checked) {
        background.setColor(checked ? 0xFF2F7BF5 : 0x00000000);
        setTextColor(checked ? 0xFFFFFFFF : 0xFF2F7BF5);
    }
}
