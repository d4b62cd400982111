/*
 * Stacks the items in a strip barWidth wide along the right edge, centred vertically. onDraw and
 * onTouchEvent use the same itemHeight and barTop, so a touched y maps to the letter drawn there.
 * Two fields link the two methods: current, the selected index or -1, drives the highlight and the
 * bubble, and touchY places the bubble.
 */
package com.elnolix.cloud.ui.widget.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar along the right edge (the rest of the view lets touches through). Touching or
 * sliding over it reports the index under the finger and shows it in a bubble beside the bar.
 * Text align 0 centres the letters in the bar, 1 puts them left, 2 right.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<String> items = new ArrayList<>();
    private OnSelectIndexItemListener listener;
    private int textColor = 0xFF969696;
    private int textAlign;
    private int current = -1;
    private float touchY;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setIndexItems(List<String> indexItems) {
        items.clear();
        items.addAll(indexItems);
        // New items clear the selection, which also hides the bubble.
        current = -1;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextAlign(int align) {
        textAlign = align;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float barWidth() {
        return 24 * density;
    }

    /**
     * At most 16 dp per item, smaller when they don't all fit. At density 2, 26 items in a 600 px
     * view get 23.08 px each; in a 1000 px view they get 32 px.
     */
    private float itemHeight() {
        return items.isEmpty() ? 0 : Math.min(16 * density, getHeight() / (float) items.size());
    }

    private float barTop() {
        // Centres the column: 26 items of 32 px in a 1000 px view start at 84.
        return (getHeight() - itemHeight() * items.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), bar = barWidth(), left = getWidth() - bar;
        paint.setTextSize(h * 0.75f);
        paint.setTextAlign(textAlign == 1 ? Paint.Align.LEFT : textAlign == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        // Left alignment starts 2 dp inside the bar, right alignment ends 2 dp before the view's
        // edge, and centred text sits at the bar's middle.
        float x = textAlign == 1 ? left + 2 * density : textAlign == 2 ? getWidth() - 2 * density : left + bar / 2;
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == current ? 0xFF2F7BF5 : textColor);
            // The baseline sits three quarters of the way down each slot.
            canvas.drawText(items.get(i), x, barTop() + h * i + h * 0.75f, paint);
        }
        if (current >= 0) {
            // The bubble has a 28 dp radius and sits 16 dp left of the bar. Its y is clamped so
            // the circle stays inside the view.
            float r = 28 * density, cx = left - r - 16 * density;
            float cy = Math.max(r, Math.min(getHeight() - r, touchY));
            paint.setColor(0xFF2F7BF5);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(r);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(items.get(current), cx, cy + r / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN outside the bar, or when there are no items, lets those touches
        // reach the views underneath.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && (event.getX() < getWidth() - barWidth() || items.isEmpty())) {
            return false;
        }
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With barTop 84 and items 32 px high, y = 100 gives 16 / 32, which is index 0.
                // Touches above or below the column are clamped to the first or last item.
                int index = (int) ((touchY - barTop()) / itemHeight());
                index = Math.max(0, Math.min(items.size() - 1, index));
                // The listener hears only changes of index, not every move.
                if (index != current) {
                    current = index;
                    if (listener != null) {
                        listener.onSelectIndexItem(items.get(index));
                    }
                }
                break;
            default:
                // Up, cancel and any other action clear the selection, which hides the bubble and
                // the highlight.
                current = -1;
                break;
        }
        invalidate();
        return true;
    }
}
