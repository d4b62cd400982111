/*
 * Queries the MediaStore files table for documents by MIME type and turns each matching row into a
 * DMFile during loading. The static factories build a selection and its arguments, and every query
 * they make keeps only rows over 1024 bytes, sorted newest modified first. loadInBackground then
 * runs the query, checks each row's path on disk and fills the list that getDmFileList returns.
 * That list is rebuilt on every load, so it reflects the latest load only after loadInBackground
 * returns.
 */
package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.webkit.MimeTypeMap;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MimeTypeLoader extends CursorLoader {
    /**
     * Every query targets the external volume's files table, which holds all media types, so only
     * the selection narrows the rows to documents.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = new String[]{
            "_id", "_data", "mime_type", "_size", "date_added", "title", MediaStore.Files.FileColumns.DATE_MODIFIED
    };

    /**
     * Replaced with a new list on each background load; null until the first load runs.
     */
    private List<DMFile> dmFileList;

    public MimeTypeLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, sortOrder);
    }

    public static CursorLoader newInstance(Context context,String type) {
        String[] selectionArgs;
        // Default selection for a plain extension: the MIME type looked up from the extension is
        // concatenated into the clause. The branches below replace it for the known document
        // types.
        String selection =  "mime_type"+"='"+ MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)+"'";
        // A null type becomes an empty string so the equalsIgnoreCase calls below have a non-null
        // receiver and fall through to the default selection.
        if (type==null){
            type = "";
        }
        // "recent" matches all seven Office and PDF MIME types at once.
        if(type.equalsIgnoreCase("recent")) {
            selection = "mime_type in(?,?,?,?,?,?,?) ";
            selectionArgs = new String[]{FileUtil.getMIMEType(".doc"), FileUtil.getMIMEType(".docx"), FileUtil.getMIMEType(".xls"), FileUtil.getMIMEType(".xlsx"), FileUtil.getMIMEType(".ppt"), FileUtil.getMIMEType(".pptx"), FileUtil.getMIMEType(".pdf")};
        }else{
            selectionArgs = null;
        }
        // Either spelling of an extension selects both the old and the new format MIME types, so
        // "docx" still matches .doc files.
        if(type.equalsIgnoreCase("doc")||type.equalsIgnoreCase("docx")){
            selection =  "mime_type in(?,?) ";
            selectionArgs = new String[]{FileUtil.getMIMEType(".doc"),FileUtil.getMIMEType(".docx")};
        }
        if(type.equalsIgnoreCase("xls")||type.equalsIgnoreCase("xlsx")){
            selection =  "mime_type in(?,?) ";
            selectionArgs = new String[]{FileUtil.getMIMEType(".xls"),FileUtil.getMIMEType(".xlsx")};
        }
        if(type.equalsIgnoreCase("ppt")||type.equalsIgnoreCase("pptx")){
            selection =  "mime_type in(?,?) ";
            selectionArgs = new String[]{FileUtil.getMIMEType(".ppt"),FileUtil.getMIMEType(".pptx")};
        }
        if(type.equalsIgnoreCase("pdf")){
            selection =  "mime_type in(?) ";
            selectionArgs = new String[]{FileUtil.getMIMEType(".pdf")};
        }

        // 只保留大于1KB的文件
        selection=selection+ " and _size >1024 ";
        // Sorted by modification time, newest first; the column name from Images.Media is the same
        // date_modified column of the files table.
        return new MimeTypeLoader(context, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
    }

    public static CursorLoader newSearchInstance(Context context,String key) {
        String selection;
        String[] selectionArgs;
        // The search key is the eighth argument and is wrapped in % wildcards, so it matches
        // anywhere in the display name. Any % or _ inside the key also acts as a LIKE wildcard.
        selectionArgs = new String[]{FileUtil.getMIMEType(".doc"), FileUtil.getMIMEType(".docx"), FileUtil.getMIMEType(".xls"), FileUtil.getMIMEType(".xlsx"), FileUtil.getMIMEType(".ppt"), FileUtil.getMIMEType(".pptx"), FileUtil.getMIMEType(".pdf"), "%" + key + "%"};
        selection = "mime_type in(?,?,?,?,?,?,?) "+" and _display_name LIKE ?";
        // 只保留大于1KB的文件
        selection=selection+ " and _size >1024 ";
        return new MimeTypeLoader(context, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
    }


    public List<DMFile> getDmFileList() {
        return dmFileList;
    }

    @Override
    public Cursor loadInBackground() {
        // The parent runs the query, and the rows are mirrored into DMFile objects on the same
        // background thread.
        final Cursor cursor = super.loadInBackground();
        dmFileList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                File f = new File(path);
                // Rows whose file no longer exists on disk are skipped, so the list can hold fewer
                // entries than the cursor.
                if (f.exists()) {
                    DMFile info = new DMFile();
                    info.isDir = f.isDirectory();
                    info.mPath = path;
                    info.mName = f.getName();
                    // Date and size come from the file on disk, not from the cursor's columns.
                    info.mLastModify = f.lastModified();
                    info.mSize = f.length();
                    info.mType = DMFileTypeUtil.getFileCategoryTypeByName(path);
                    dmFileList.add(info);
                }
            }
            // The loop left the cursor past its last row, so it is rewound before it is returned
            // to the loader's consumer.
            cursor.moveToFirst();
        }
        return cursor;
    }


}
