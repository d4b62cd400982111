// Stands in for com.baidu.mapapi.clusterutil.BadgViewPostprocessor, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Draws the cluster's item count as a red badge in the picture's top right corner, when the
 * cluster holds more than one item.
 */
public class BadgViewPostprocessor extends BasePostprocessor {
    private final float density;
    private final Cluster<?> cluster;

    public BadgViewPostprocessor(Context context, Cluster<?> cluster) {
        density = context.getResources().getDisplayMetrics().density;
        this.cluster = cluster;
    }

    @Override
    public String getName() {
        return "BadgViewPostprocessor" + cluster.getSize();
    }

    @Override
    public void process(Bitmap bitmap) {
        int count = cluster.getSize();
        if (count <= 1) return;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = Math.min(10 * density, bitmap.getWidth() / 4f);
        float cx = bitmap.getWidth() - r, cy = r;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
