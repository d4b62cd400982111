/*
 * Shows one decoded bitmap through a matrix rebuilt on each draw from three fields that every
 * method shares: a user scale that multiplies the fit scale, and a pan offset of the image centre
 * from the view centre. setImage decodes on the calling thread, resets scale to minScale and the
 * pan to zero, and posts the listener callbacks to run on a later pass of the message queue. Each
 * touch goes to the scale detector first, and it reaches the tap and drag detector only while no
 * pinch is running. Zoom and drag both end in clamp, which canScrollHorizontally and
 * canScrollVertically reuse to tell the parent whether a pan would still move.
 */
package com.elnolix.cloud.ui.widget.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * Zoomable, pannable image. The image is decoded down to at most 2048 px a side and turned by
 * the EXIF orientation; scale 1 fits it in the view (minimum scale type 1, whole image) or fills
 * the view (type 2), and min/max scale and the double-tap scale are relative to that. Pinch and
 * double tap zoom, a drag pans; the pager behind takes the drag once an edge is reached.
 * Load results reach the OnImageEventListener after setImage returns.
 */
public class SubsamplingScaleImageView extends View {

    /**
     * On success setImage calls onReady and then onImageLoaded; on failure it calls
     * onImageLoadError instead.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    /**
     * When set, this replaces performClick for a confirmed single tap.
     */
    public interface SingleTapConfirmedListener {
        void onSingleTapConfirmed();
    }

    /**
     * Called after every double tap, whether or not the double tap zoomed.
     */
    public interface DoubleTapConfirmedListener {
        void onDoubleTapConfirmed();
    }

    /**
     * Limits the longer decoded side of a Uri image by halving through inSampleSize, so a larger
     * image ends up between 1025 and 2048 px.
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Static, so it applies to every later decode in every instance; when null, RGB_565 is used.
     */
    private static Bitmap.Config preferredConfig;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private Bitmap bitmap;
    private int orientation;
    private int minimumScaleType = 1;
    /**
     * All three are multiples of fitScale, and zoomTo keeps scale within minScale and maxScale.
     */
    private float minScale = 1f, maxScale = 2f, doubleTapZoomScale = 2f;
    /**
     * transX and transY are in view pixels; 0,0 centres the image.
     */
    private float scale = 1f, transX, transY;
    private boolean zoomEnabled = true;
    private boolean livePhoto;
    private OnImageEventListener imageEventListener;
    private SingleTapConfirmedListener singleTapListener;
    private DoubleTapConfirmedListener doubleTapListener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled && bitmap != null) {
                    // Toggles the zoom around the tap point. With minScale 1, a scale of 1.04
                    // zooms to doubleTapZoomScale, while a scale of 1.2 returns to 1.
                    zoomTo(scale > minScale * 1.05f ? minScale : doubleTapZoomScale, e.getX(), e.getY());
                }
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTapConfirmed();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the old position minus the new one, so subtracting it
                // makes the image follow the finger.
                transX -= distanceX;
                transY -= distanceY;
                clamp();
                invalidate();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled && bitmap != null) {
                    // Keeps the parent from taking over the gesture in the middle of a pinch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The scale factor is the change since the previous event, so it multiplies
                    // the current scale.
                    zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public static void setPreferredBitmapConfig(Bitmap.Config config) {
        preferredConfig = config;
    }

    /**
     * If decoding fails, bitmap becomes null and onDraw draws nothing. The listener is read when
     * the posted task runs, so one set just after this call still gets the result.
     */
    public void setImage(ImageSource source) {
        Exception error = null;
        Bitmap decoded = null;
        try {
            decoded = decode(source);
            // BitmapFactory returns null for data it cannot decode; that case is reported as an
            // error.
            if (decoded == null) {
                error = new IllegalArgumentException("Image could not be decoded");
            }
        } catch (Exception e) {
            error = e;
        }
        bitmap = decoded;
        scale = minScale;
        transX = transY = 0;
        invalidate();
        final Exception loadError = error;
        post(() -> {
            if (imageEventListener == null) {
                return;
            }
            if (loadError != null) {
                imageEventListener.onImageLoadError(loadError);
            } else {
                imageEventListener.onReady();
                imageEventListener.onImageLoaded();
            }
        });
    }

    /**
     * A Bitmap source is returned as it is. A resource is decoded with the preferred config but
     * without inSampleSize.
     */
    private Bitmap decode(ImageSource source) throws Exception {
        if (source.bitmap != null) {
            return source.bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig != null ? preferredConfig : Bitmap.Config.RGB_565;
        if (source.uri == null) {
            return BitmapFactory.decodeResource(getResources(), source.resource, options);
        }
        // The first pass reads only the bounds into outWidth and outHeight. The stream is opened
        // again for the second pass because the first one consumed it.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(source.uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For a 5000 px side, 5000 and 2500 are both over 2048, so the sample size stops at 4 and
        // the decoded side is 1250.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(source.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Clockwise turn in degrees: 0, 90, 180 or 270. */
    public void setOrientation(int degrees) {
        // Brings any angle into 0..359: -90 becomes 270 and 450 becomes 90.
        orientation = ((degrees % 360) + 360) % 360;
        // The pan is reset because swapping the sides changes the displayed size and its overhang.
        transX = transY = 0;
        invalidate();
    }

    /**
     * Type 2 fills the view; any other value fits the whole image.
     */
    public void setMinimumScaleType(int type) {
        minimumScaleType = type;
        invalidate();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        // Raises the current scale to a new, higher minimum.
        scale = Math.max(scale, minScale);
        invalidate();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        scale = Math.min(scale, maxScale);
        invalidate();
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /** A live photo gets a LIVE mark in its corner. */
    public void setLivePhoto(boolean livePhoto) {
        this.livePhoto = livePhoto;
        invalidate();
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        imageEventListener = listener;
    }

    public void setOnSingleTapConfirmedListener(SingleTapConfirmedListener listener) {
        singleTapListener = listener;
    }

    public void setOnDoubleTapConfirmedListener(DoubleTapConfirmedListener listener) {
        doubleTapListener = listener;
    }

    private boolean turned() {
        return orientation == 90 || orientation == 270;
    }

    /**
     * For a 2000x1000 bitmap in a 1000x1000 view, sx is 0.5 and sy is 1, so fit gives 0.5 and fill
     * gives 1. Turned by 90 degrees, the sides swap and so do sx and sy.
     */
    private float fitScale() {
        float bw = turned() ? bitmap.getHeight() : bitmap.getWidth();
        float bh = turned() ? bitmap.getWidth() : bitmap.getHeight();
        float sx = getWidth() / bw, sy = getHeight() / bh;
        return minimumScaleType == 2 ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    /**
     * Keeps the image point under the focus still. In a 1000 px wide view with transX 0 and focus
     * at 750, zooming from 1 to 2 gives 750 + (500 - 750) * 2 - 500 = -250.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        float f = newScale / scale;
        transX = focusX + (getWidth() / 2f + transX - focusX) * f - getWidth() / 2f;
        transY = focusY + (getHeight() / 2f + transY - focusY) * f - getHeight() / 2f;
        scale = newScale;
        clamp();
        invalidate();
    }

    /** Lets the pager page (and a pull-down close) only once the zoomed image shows its edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrolling toward the start (direction < 0) means moving the image toward positive x, so
        // the image is test-panned by +1.
        return canPan(direction < 0 ? 1 : -1, 0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canPan(0, direction < 0 ? 1 : -1);
    }

    /**
     * Nudges the pan by one pixel, lets clamp trim it, then restores the pan. The result is true
     * only if more than half a pixel of the move survived, so it is false at an edge or when the
     * image is no larger than the view.
     */
    private boolean canPan(int dx, int dy) {
        if (bitmap == null) {
            return false;
        }
        float x = transX, y = transY;
        transX += dx;
        transY += dy;
        clamp();
        boolean can = Math.abs(transX - x) > 0.5f || Math.abs(transY - y) > 0.5f;
        transX = x;
        transY = y;
        return can;
    }

    /**
     * The allowed pan is half of what the displayed size exceeds the view by. A 2000 px wide image
     * in a 1000 px view may pan 500 px each way; an image that fits gets 0 and stays centred.
     */
    private void clamp() {
        if (bitmap == null) {
            return;
        }
        float s = fitScale() * scale;
        float dw = (turned() ? bitmap.getHeight() : bitmap.getWidth()) * s;
        float dh = (turned() ? bitmap.getWidth() : bitmap.getHeight()) * s;
        float mx = Math.max(0, (dw - getWidth()) / 2), my = Math.max(0, (dh - getHeight()) / 2);
        transX = Math.max(-mx, Math.min(mx, transX));
        transY = Math.max(-my, Math.min(my, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The other detector is skipped during a pinch so
        // that the pinch does not also pan. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = fitScale() * scale;
        // The order matters: centre the bitmap on the origin, rotate it about its own centre,
        // scale it, then move it to the view centre plus the pan.
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(s, s);
        matrix.postTranslate(getWidth() / 2f + transX, getHeight() / 2f + transY);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (livePhoto) {
            float d = getResources().getDisplayMetrics().density;
            // The same paint that draws the bitmap is recoloured here for the mark's text.
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(12 * d);
            canvas.drawText("LIVE", 12 * d, 24 * d, paint);
        }
    }
}
