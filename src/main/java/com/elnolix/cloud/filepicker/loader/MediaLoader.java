/*
 * Builds a CursorLoader over MediaStore's external Files table that returns image and video rows,
 * sorted by datetaken newest first. newInstance picks one of four selections from whether the
 * folder stands for all media and whether its type is SCAN_IAMGE, SCAN_VIDEO or anything else, and
 * builds the matching argument array. Content change notifications are ignored, so a loaded cursor
 * stays until the loader is restarted.
 */
package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.elnolix.cloud.filepicker.model.AlbumFolder;

/**
 * 主要监听容量大于1k的文件
 */
public class MediaLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Every column MediaCollection reads by name must be listed here; "duration" is given as a raw
     * column name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            "duration"};

    /**
     * Raw column name, sorted descending.
     */
    private static final String ORDER_BY = "datetaken DESC";

    /**
     * Two placeholders, filled in order by SELECTION_ALL_ARGS: the image type, then the video
     * type.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + ") AND "
                    + MediaStore.MediaColumns.SIZE + ">1024";

    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">1024";

    /**
     * Three placeholders in this order: two media types, then the bucket id, which is the order
     * getSelectionAlbumArgs returns; a different order would compare the bucket id with a media
     * type.
     */
    private static final String SELECTION_ALBUM =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + ")"
                    + " AND "
                    + " bucket_id=?"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">1024";

    /**
     * Two placeholders: the media type, then the bucket id, as
     * getSelectionAlbumArgsForSingleMediaType returns them.
     */
    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND "
                    + " bucket_id=?"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">1024";

    /**
     * One shared array, passed as it stands when an all-media folder has neither single type.
     */
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), //图片
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};//视频

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                albumId};
    }

    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String albumId) {
        return new String[]{String.valueOf(mediaType),
                albumId};
    }

    /**
     * Private, so every loader is built through newInstance with a selection and its matching
     * arguments.
     */
    private MediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    /**
     * albumFolder must be non-null. Example: a folder that is not the all folder, of type
     * SCAN_VIDEO with id "42", gives SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE with arguments
     * {MEDIA_TYPE_VIDEO as a string, "42"}; a type that is neither SCAN_IAMGE nor SCAN_VIDEO
     * queries both media types.
     */
    public static CursorLoader newInstance(Context context, AlbumFolder albumFolder) {
        String selection;
        String[] selectionArgs;

        // The folder's SCAN_ type, not a MediaStore media type; each branch maps it to
        // MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO.
        int mediaType = albumFolder.getFileType();
        if (albumFolder.isAll()) {

            if (mediaType == QueryOptions.SCAN_IAMGE) {

                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

            } else if (mediaType == QueryOptions.SCAN_VIDEO) {

                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

            } else {
                selection = SELECTION_ALL;
                selectionArgs = SELECTION_ALL_ARGS;
            }
        } else {

            if (mediaType == QueryOptions.SCAN_IAMGE) {

                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        albumFolder.getId());

            } else if (mediaType == QueryOptions.SCAN_VIDEO) {

                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                        albumFolder.getId());

            } else {
                selection = SELECTION_ALBUM;
                selectionArgs = getSelectionAlbumArgs(albumFolder.getId());
            }
        }
        return new MediaLoader(context, selection, selectionArgs);
    }


    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }

    @Override
    public void onContentChanged() {
        // Overridden to do nothing so content changes don't trigger a reload
    }
}
