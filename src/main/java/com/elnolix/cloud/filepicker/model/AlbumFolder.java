/*
 * Carries one bucket's id, cover path, display name, file count and file type. valueOf builds it
 * from the current cursor row, and the Parcelable methods let it pass between components. isAll
 * marks the synthetic all-media row. All fields are final, so an instance never changes after
 * construction.
 */
package com.elnolix.cloud.filepicker.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.elnolix.cloud.filepicker.loader.QueryOptions;

/**
 * One media bucket on the phone, as a row of the album folder loader gives it.
 */
public class AlbumFolder implements Parcelable {

    /**
     * A bucket_id, or QueryOptions.ALBUM_FOLDER_ID_ALL for the all-media row.
     */
    private final String id;
    private final String coverPath;
    private final String displayName;
    private final long count;
    /**
     * Not read from the cursor; the caller supplies it to valueOf.
     */
    private final int fileType;

    public AlbumFolder(String id, String coverPath, String displayName, long count, int fileType) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
        this.fileType = fileType;
    }

    /**
     * Reads the bucket_id, bucket_display_name, _data and count columns of the current row.
     */
    public static AlbumFolder valueOf(int fileType, Cursor cursor) {
        // The columns are looked up by name on each call, so the cursor must carry all four; the
        // count column comes from the loader's MatrixCursor.
        return new AlbumFolder(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndex("count")), fileType);
    }

    public String getId() { return id; }
    public String getCoverPath() { return coverPath; }
    public String getDisplayName() { return displayName; }
    public long getCount() { return count; }
    public int getFileType() { return fileType; }

    public boolean isAll() {
        // Calling equals on the constant makes a null id give false instead of throwing.
        return QueryOptions.ALBUM_FOLDER_ID_ALL.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, cover, name, count, type must match the read order in
        // createFromParcel.
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
        dest.writeInt(fileType);
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three readString calls fill id,
            // coverPath and displayName in that order.
            return new AlbumFolder(source.readString(), source.readString(), source.readString(), source.readLong(), source.readInt());
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };
}
