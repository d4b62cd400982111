package com.minolix.aodplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The backdrop of the floating music bubble. Status 0: docked at the right edge, rounded on its
 * left; 1: docked at the left edge, rounded on its right; 2: being dragged, round all over.
 */
public class ChangeShapeAndColorButton extends Button {

    public ChangeShapeAndColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(0);
    }

    public void setStatus(int status) {
        float r = 100 * getResources().getDisplayMetrics().density;
        float left = status == 1 ? 0 : r, right = status == 0 ? 0 : r;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        bg.setColor(status == 2 ? Color.parseColor("#CC303133") : Color.parseColor("#99303133"));
        setBackground(bg);
    }
}
