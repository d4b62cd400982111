// Stands in for the phone's media store (the "media" provider behind MediaStore): its images, videos and audio
// are the picture, video and sound files in the phone's external storage, read when the app asks.
package com.elnolix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhoneMedia extends ContentProvider {
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi"), AUDIO = Arrays.asList("mp3", "m4a", "aac", "flac", "wav", "ogg", "amr");
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.MediaColumns.MIME_TYPE};

    /** Puts the stand-in behind the media store's authority of the running application. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The pictures (…/images/…), videos (…/video/…) or audio (…/audio/…, a folder its album) of the phone, newest first; on the files table (…/file) those of the
     * media types asked (1 picture, 3 video) and the bucket asked. Other conditions of the selection are not applied.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String p = uri.getPath();
        List<String> kind = p.contains("/images/") ? PICTURES : p.contains("/video/") ? VIDEOS : p.contains("/audio/") ? AUDIO : null, args = selectionArgs == null
                ? new ArrayList<>() : Arrays.asList(selectionArgs);
        if (p.endsWith("/file")) {
            kind = new ArrayList<>();
            if (args.contains("1")) kind.addAll(PICTURES);
            if (args.contains("3")) kind.addAll(VIDEOS);
        }
        if (kind == null) return null;
        String bucket = selection != null && selection.contains("bucket_id=?") ? args.get(args.size() - 1) : null;
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind, files);
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        MatrixCursor c = new MatrixCursor(COLUMNS);
        long id = 1;
        for (File f : files) {
            File dir = f.getParentFile();
            if (bucket != null && !bucket.equals(String.valueOf(dir.getPath().toLowerCase(Locale.ROOT).hashCode()))) continue;
            String ext = f.getName().toLowerCase(Locale.ROOT).substring(f.getName().lastIndexOf('.') + 1);
            c.addRow(new Object[]{id++, f.getName(), f.getPath(), f.length(), f.lastModified() / 1000,
                    dir.getPath().toLowerCase(Locale.ROOT).hashCode(), dir.getName(), 0, dir.getPath().toLowerCase(Locale.ROOT).hashCode(),
                    (PICTURES.contains(ext) ? "image/" : VIDEOS.contains(ext) ? "video/" : "audio/") + ext});
        }
        return c;
    }

    private static void collect(File dir, List<String> kind, List<File> out) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) collect(f, kind, out);
            else if (kind.contains(n.substring(n.lastIndexOf('.') + 1))) out.add(f);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
