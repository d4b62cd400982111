/*
 * A dialog whose content is built in code: a rounded translucent panel with a ProgressBar and a
 * title TextView that stays hidden until a non-empty title is set. Both setTitle overloads are
 * overridden so the title goes into that TextView; the resource variant resolves the text and
 * delegates.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolix.cloud.R;

/**
 * Busy indicator: a spinning circle with the title under it. The caller dismisses it.
 */
public class CircularProgressDialog extends Dialog {

    private final TextView titleView;

    public CircularProgressDialog(Context context) {
        super(context, R.style.bt_dialog);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        // The corner radius is half the padding, so 10dp for the 20dp padding.
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setPadding(0, pad / 2, 0, 0);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);
        setContentView(layout);
        // Only the outside touch is turned off; cancelability is left as Dialog sets it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the line, so the panel shrinks to the spinner.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }
}
