// Stands in for com.jph.takephoto.app.TakePhotoImpl (crazycodeboy TakePhoto).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The camera and the gallery are reached through Android's own intents. The picture lands in the
 * output file, centre-cropped to the aspect ratio asked for; with compression on, a smaller copy
 * is written beside it as name_compress.jpg.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_CAPTURE = 1003;
    private static final int REQUEST_GALLERY = 1004;
    private static final int MAX_SIDE = 2048;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog flag is ignored in this stub, while the library's TakePhotoImpl
        // shows a progress dialog during compression when it is true.
        compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File out = new File(outPutUri.getPath());
        try {
            if (requestCode == REQUEST_GALLERY) {
                if (data == null || data.getData() == null) throw new IOException("no picture was picked");
                copy(fragment.getContext(), data.getData(), out);
            }
            // The crop happens here with no screen: the picture is centre-cut to the aspect ratio.
            // The library instead opens a crop screen, either its own or another app's, where the
            // user chooses the area.
            crop(out);
            String compressPath = compressConfig == null ? null : compress(out);
            listener.takeSuccess(TResult.of(new TImage(out.getPath(), compressPath)));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(new TImage(out.getPath(), null)), String.valueOf(e.getMessage()));
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    /** The camera app may not write to a file:// uri; the app's FileProvider hands it a content:// one. */
    private Uri shareable(Uri uri) {
        Context context = fragment.getContext();
        if (!"file".equals(uri.getScheme())) return uri;
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }

    private static void copy(Context context, Uri from, File to) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream os = new FileOutputStream(to)) {
            if (in == null) throw new IOException("cannot read " + from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
    }

    private static Bitmap decode(File file) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), o);
        if (bitmap == null) throw new IOException("not a picture: " + file);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
    }

    private void crop(File file) throws IOException {
        Bitmap src = decode(file);
        int ax = cropOptions == null ? 0 : cropOptions.getAspectX();
        int ay = cropOptions == null ? 0 : cropOptions.getAspectY();
        Bitmap dst = src;
        if (ax > 0 && ay > 0) {
            int w = src.getWidth(), h = src.getHeight();
            int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
            dst = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        write(dst, file, 90);
    }

    /** Scales the longer side down to the maximum pixels, then lowers the quality until the maximum size fits. */
    private String compress(File file) throws IOException {
        Bitmap bitmap = decode(file);
        int maxPixel = compressConfig.getMaxPixel();
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && side > maxPixel) {
            float s = (float) maxPixel / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                    Math.max(1, Math.round(bitmap.getHeight() * s)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (compressConfig.getMaxSize() > 0 && bytes.size() > compressConfig.getMaxSize() && quality > 0);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }
}
