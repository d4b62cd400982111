/*
 * Reads local images or videos from the device's MediaStore into PicFile lists for a picker.
 * getImage and getVideo each pass a media-type code to queryMedia, which builds a filtered query
 * on the external Files table with the newest modification first. readCursor then turns every row
 * into a PicFile holding its name, path, size, modification time and parent bucket, plus the
 * duration for videos.
 */
package com.elnolix.cloud.filemanager.picker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.zenribex.dmcsdk.model.PicFile;

import java.util.ArrayList;
import java.util.List;

public class MediaPicker {

    private final Context mContext;
    private final int MEDIA_TYPE_IMAGE = 1;
    private final int MEDIA_TYPE_VIDEO = 2;

    public MediaPicker(Context context) {
        // Keeps the application context so the picker holds no reference to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
    }

    public List<PicFile> getImage() {
        return queryMedia(MEDIA_TYPE_IMAGE);
    }

    public List<PicFile> getVideo() {
        return queryMedia(MEDIA_TYPE_VIDEO);
    }

    /**
     * Both filters keep only files of at least 1024 bytes, bound through the ? argument. A type
     * other than the two codes leaves selection null and the argument array empty, so every row is
     * queried, but readCursor matches neither branch and returns an empty list. Returns null if
     * the resolver yields no cursor.
     */
    private List<PicFile> queryMedia(int type) {
        Log.d("queryMedia", "load start");
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        String selection = "";
        List<String> args = new ArrayList<>();
        if (type == MEDIA_TYPE_IMAGE) {
            selection += MediaStore.Files.FileColumns.MEDIA_TYPE
                    + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            selection += " AND " + MediaStore.Files.FileColumns.SIZE + ">=?";
            args.add(String.valueOf(1024));
        } else {
            selection = null;
        }
        if (type == MEDIA_TYPE_VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE
                    + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            selection += " AND " + MediaStore.Files.FileColumns.SIZE + ">=?";
            args.add(String.valueOf(1024));
        }

        // Sorting by DATE_MODIFIED DESC puts the most recently changed files first in the returned
        // list.
        Cursor cursor = mContext.getContentResolver().query(externalContentUri,
                null, selection, args.toArray(new String[args.size()]),
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        // The cursor is closed once readCursor has copied all rows, so the returned list does not
        // depend on it.
        if (cursor != null) {
            Log.d("queryMedia", "load end");
            List<PicFile> list = readCursor(type, cursor);
            cursor.close();
            return list;
        }
        return null;
    }

    private List<PicFile> readCursor(int type, Cursor cursor) {
        Log.d("queryMedia", "load start2222 : " + cursor.getCount());
        List<PicFile> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (type == MEDIA_TYPE_IMAGE) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent
                // from the result.
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // MediaStore stores DATE_MODIFIED in seconds, so multiplying by 1000 gives
                // milliseconds. For example, 1500 becomes 1500000.
                long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                long album = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));

                PicFile picFile = new PicFile(name, path, false, size, modifyTime);
                picFile.setParentID(album);
                list.add(picFile);
            }

            if (type == MEDIA_TYPE_VIDEO) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long album = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

                // DURATION is in milliseconds, and integer division turns it into whole seconds,
                // so 12345 ms becomes 12.
                PicFile picFile = new PicFile(true, name, path, false, size, modifyTime, duration / 1000);
                picFile.setParentID(album);
                list.add(picFile);
            }
        }
        Log.d("queryMedia", "load end222");
        return list;
    }
}
