// Stands in for com.baidu.mapapi.map.TextureMapView (Baidu Map SDK).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The map view: a plain background with the markers drawn where they lie. It counts as loaded once
 * attached to a window; a tap goes to the map.
 */
public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY(), 16 * getResources().getDisplayMetrics().density);
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored; the SDK moves its logo there.
     */
    public void setLogoPosition(LogoPosition position) {
    }

    /**
     * Ignored; the SDK shows or hides zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty, as is onPause; the SDK resumes and pauses rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onLoaded);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onSizeChanged();
    }

    /**
     * Only taps count; the SDK's view also pans and zooms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 8 * getResources().getDisplayMetrics().density;
        for (Marker m : map.markers) {
            float[] p = map.toScreen(m.position);
            if (m.icon != null && m.icon.getBitmap() != null) {
                int w = m.icon.getBitmap().getWidth(), h = m.icon.getBitmap().getHeight();
                canvas.drawBitmap(m.icon.getBitmap(), null,
                        new Rect((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1] - r, r, paint);
            }
        }
    }
}
