// Stands in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A bottom dialog with one wheel per shown field, starting at the current time. Confirm passes the
 * chosen date to the listener; the fields not shown keep their current value.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        Context c = b.context;
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(c, android.R.string.cancel, b.cancelColor, d);
        TextView title = new TextView(c);
        title.setTextColor(b.titleColor);
        TextView submit = button(c, android.R.string.ok, b.submitColor, d);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(c);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            NumberPicker p = new NumberPicker(c);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = p;
            wheels.addView(p);
            TextView label = new TextView(c);
            label.setText(b.labels[i]);
            wheels.addView(label);
        }
        root.addView(wheels);
        setRanges();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            final int field = FIELDS[i];
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                calendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                setRanges();
            });
        }

        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // The listener receives the confirm button as its view here. In Android-PickerView it
            // receives the view passed to show(View), and this stub has no show that takes a view.
            if (b.listener != null) b.listener.onTimeSelect(calendar.getTime(), v);
        });
    }

    private static TextView button(Context c, int text, int color, float d) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextColor(color);
        int p = (int) (16 * d);
        t.setPadding(p, p / 2, p, p / 2);
        return t;
    }

    /** Sets each wheel's range (days follow the chosen month) and value from the calendar. */
    private void setRanges() {
        // Years are fixed at 1900 to 2100, the library's default range. This stub applies no other
        // year range.
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i];
            if (p == null) continue;
            int value = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            p.setMinValue(min[i]);
            p.setMaxValue(max[i]);
            p.setValue(Math.min(value, max[i]));
            p.setWrapSelectorWheel(b.cyclic);
        }
    }

    public void show() {
        dialog.show();
    }
}
