package com.elnolix.cloud.ui.widget.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a SubsamplingScaleImageView shows: a file or content Uri, a decoded Bitmap or a drawable
 * resource.
 */
public final class ImageSource {

    final Uri uri;
    final Bitmap bitmap;
    final int resource;

    private ImageSource(Uri uri, Bitmap bitmap, int resource) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.resource = resource;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, null, 0);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, null, resId);
    }
}
