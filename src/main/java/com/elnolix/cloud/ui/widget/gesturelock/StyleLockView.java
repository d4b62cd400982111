package com.elnolix.cloud.ui.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Block drawn as a ring with a dot: grey at rest, blue once passed, red for a wrong pattern.
 */
public class StyleLockView extends GestureLockView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StyleLockView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.4f;
        int state = getLockerState();
        paint.setColor(state == STATE_ERROR ? 0xFFF56C6C : state == STATE_SELECTED ? 0xFF2F7BF5 : 0xFFC0C4CC);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 12);
        canvas.drawCircle(cx, cy, r, paint);
        if (state != STATE_NORMAL) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r / 3, paint);
        }
    }
}
