package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the phone's media buckets for AlbumFolderCollection: first a row for all media, then one
 * row per bucket, each with its newest file as cover. Like MediaLoader it counts only files over
 * 1024 bytes, so the counts match what a folder then lists.
 */
public class AlbumFolderLoader extends CursorLoader {
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, "bucket_id",
            "bucket_display_name", MediaStore.MediaColumns.DATA};
    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, "bucket_id",
            "bucket_display_name", MediaStore.MediaColumns.DATA, "count"};
    private static final String SELECTION_SINGLE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.MediaColumns.SIZE + ">1024";
    private static final String SELECTION_BOTH = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">1024";

    private AlbumFolderLoader(Context context, String selection, String[] selectionArgs) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection, selectionArgs,
                "datetaken DESC");
    }

    /**
     * SCAN_IAMGE or SCAN_VIDEO loads that type only; any other scan type loads both.
     */
    public static CursorLoader newInstance(Context context, int scanType) {
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (scanType == QueryOptions.SCAN_IAMGE) {
            return new AlbumFolderLoader(context, SELECTION_SINGLE, new String[]{image});
        } else if (scanType == QueryOptions.SCAN_VIDEO) {
            return new AlbumFolderLoader(context, SELECTION_SINGLE, new String[]{video});
        }
        return new AlbumFolderLoader(context, SELECTION_BOTH, new String[]{image, video});
    }

    @Override
    public Cursor loadInBackground() {
        Cursor files = super.loadInBackground();
        MatrixCursor folders = new MatrixCursor(COLUMNS);
        String allCover = null;
        long total = 0;
        // Insertion order keeps the buckets ordered by their newest file.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        if (files != null) {
            try {
                int idCol = files.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int bucketCol = files.getColumnIndex("bucket_id");
                int nameCol = files.getColumnIndex("bucket_display_name");
                int dataCol = files.getColumnIndex(MediaStore.MediaColumns.DATA);
                while (files.moveToNext()) {
                    String data = files.getString(dataCol);
                    if (allCover == null) {
                        allCover = data;
                    }
                    total++;
                    String bucket = files.getString(bucketCol);
                    if (bucket == null) {
                        continue;
                    }
                    Object[] row = buckets.get(bucket);
                    if (row == null) {
                        row = new Object[]{files.getLong(idCol), bucket, files.getString(nameCol), data, 0L};
                        buckets.put(bucket, row);
                    }
                    row[4] = (Long) row[4] + 1;
                }
            } finally {
                files.close();
            }
        }
        // no media, no "all" row: an album row always has a cover file
        if (total > 0) {
            folders.addRow(new Object[]{-1L, QueryOptions.ALBUM_FOLDER_ID_ALL, QueryOptions.ALBUM_FOLDER_NAME_ALL,
                    allCover, total});
        }
        for (Object[] row : buckets.values()) {
            folders.addRow(row);
        }
        return folders;
    }
}
