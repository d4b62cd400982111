/*
 * Models one file or folder entry as public fields with getters and setters, and lets it be passed
 * between Android components as a Parcelable. The Parcel constructor reads back exactly the fields
 * that writeToParcel writes, in the same order. Fields outside that list, such as mType,
 * mAddedTime, duration, thumb, page and publicNetUri, are not carried through a Parcel. The
 * category is resolved lazily by getType, timestamps are turned into text on demand, and equals
 * and hashCode depend only on mPath.
 */
package com.zenribex.dmcsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import longsys.commonlibrary.bean.SelectableItem;

/**
 * APP 文件模型类
 */
public class DMFile extends SelectableItem implements Parcelable {

    /**
     * Values for mLocation, which starts as LOCATION_LOCAL and crosses a Parcel as a plain int.
     */
    public static final int LOCATION_LOCAL = 0;
    public static final int LOCATION_UDISK = 1;
    public static final int LOCATION_NET = 2;
    public static final int LOCATION_CAMERA = 3;

    /**
     * Cached category that stays null until setType or the first getType call fills it.
     */
    public DMFileCategoryType mType;

    /**是否是文件夹 */
    public boolean isDir;
    public String mName;
    public String mPath;
    /** 原始路径 */
    public String originalPath;
    public long mSize;
    /**
     * Read only by getAddedTime; no constructor and no Parcel read sets it, so it stays 0 unless
     * assigned directly.
     */
    public long mAddedTime;
    public long mLastModify;

    public long mBucketId;
    public long duration;

    /** 区别本地和网络 */
    public int mLocation = LOCATION_LOCAL;
    /** 是否在线下载 */
    public boolean isDownloadNow;
    // 文件缩略图
    public byte[] thumb;
    // 文件uri
    public String mUri;
    /** 是否是系统盘临时数据 */
    private int isSysDiskTempData;
    /** 是否为实况照片 */
    public boolean isLivePhoto = false;
    /** 页数 */
    public int page;
    public boolean isFavorite;

    /** 公网访问地址 */
    public String publicNetUri;
    /** 是否使用公网 */
    public boolean isUsePublicNet = true;

    public DMFile() {}

    /**
     * Reads fields in the exact order writeToParcel writes them, so changing one side without the
     * other shifts every later value. isDir and selected come from a byte where non-zero is true,
     * while isFavorite comes from an int where only 1 is true.
     */
    protected DMFile(Parcel in) {
        mSize = in.readLong();
        mLastModify = in.readLong();
        isDir = in.readByte() != 0;
        mName = in.readString();
        mPath = in.readString();
        mUri = in.readString();
        originalPath = in.readString();
        mLocation = in.readInt();
        mBucketId = in.readLong();
        selected = in.readByte() != 0;
        isFavorite = in.readInt() == 1;
    }

    /**
     * Android's Parcelable machinery uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DMFile> CREATOR = new Creator<DMFile>() {
        @Override
        public DMFile createFromParcel(Parcel in) {
            return new DMFile(in);
        }

        @Override
        public DMFile[] newArray(int size) {
            return new DMFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that DMFile(Parcel) depends on.
        dest.writeLong(mSize);
        dest.writeLong(mLastModify);
        dest.writeByte((byte) (isDir ? 1 : 0));
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mUri);
        dest.writeString(originalPath);
        dest.writeInt(mLocation);
        dest.writeLong(mBucketId);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(isFavorite ? 1 : 0);
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setLastModify(long mLastModify) {
        this.mLastModify = mLastModify;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DMFile(String name, String path, boolean isDir, long size, long lastModify) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mName = name;
        mPath = path;
    }

    /**
     * isDir is true for any positive int, but isFavorite is true only for exactly 1. For example,
     * isDir=2 gives a folder, while isFavorite=2 gives false.
     */
    protected DMFile(String name, String path, String uri, int isDir, int isFavorite, long size, long lastModify, long bucketId) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir > 0;
        this.isFavorite = isFavorite == 1;
        mName = name;
        mPath = path;
        mUri = uri;
        mBucketId = bucketId;
    }

    /**
     * Same as the eight-argument constructor, with duration added.
     */
    protected DMFile(String name, String path, String uri, int isDir, int isFavorite, long size, long lastModify, long bucketId, long duration) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir > 0;
        this.isFavorite = isFavorite == 1;
        mName = name;
        mPath = path;
        mUri = uri;
        mBucketId = bucketId;
        this.duration = duration;
    }

    public DMFile(String path, long bucketId) {
        mPath = path;
        mBucketId = bucketId;
    }

    /**
     * Only the stored value 1 reads as true; 0 or any other int gives false.
     */
    public boolean isSysDiskTempData() {
        return isSysDiskTempData == 1;
    }
    public void setIsSysDiskTempData(int isSysDiskTempData) {
        this.isSysDiskTempData = isSysDiskTempData;
    }

    public boolean isLivePhoto() {
        return isLivePhoto;
    }

    public void setLivePhoto(boolean livePhoto) {
        isLivePhoto = livePhoto;
    }

    public boolean isDownloadNow() {
        return isDownloadNow;
    }

    public void setDownloadNow(boolean downloadNow) {
        isDownloadNow = downloadNow;
    }

    public String getPublicNetUri() {
        return publicNetUri;
    }

    public void setPublicNetUri(String publicNetUri) {
        this.publicNetUri = publicNetUri;
    }

    public boolean isUsePublicNet() {
        return isUsePublicNet;
    }

    public void setUsePublicNet(boolean usePublicNet) {
        isUsePublicNet = usePublicNet;
    }

    public synchronized String getLastModified() {
        return getLastModified("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * mLastModify is passed to Date, so it is read as epoch milliseconds. A value of zero or below
     * returns the placeholder "--". A new SimpleDateFormat is built on each call, using the
     * default locale and time zone.
     */
    public synchronized String getLastModified(String format) {
        if (mLastModify <= 0) {
            return "--";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(mLastModify));
    }

    /**
     * Follows the same rules as getLastModified, applied to mAddedTime.
     */
    public synchronized String getAddedTime(String format) {
        if (mAddedTime <= 0) {
            return "--";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(mAddedTime));
    }

    /**
     * Maps an ordinal to the enum. For example, 3 gives E_PICTURE_CATEGORY, while -1 or any value
     * of 18 or more (the values() length) falls back to E_OTHER_CATEGORY.
     */
    public void setType(int i) {
        DMFileCategoryType[] types = DMFileCategoryType.values();
        if(i < types.length && i >= 0) {
            mType = types[i];
        } else {
            mType = DMFileCategoryType.E_OTHER_CATEGORY;
        }
    }

    /**
     * Computes the category once and caches it: folders become E_DIR_CATEGORY, and files are
     * classified from mPath by DMFileTypeUtil. Later changes to isDir or mPath do not update the
     * cached value.
     */
    public DMFileCategoryType getType() {
        if(null == mType) {
            if(isDir) {
                mType = DMFileCategoryType.E_DIR_CATEGORY;
            } else {
                mType = DMFileTypeUtil.getFileCategoryTypeByName(mPath);
            }
        }
        return mType;
    }

    /**
     * A trailing slash is ignored before searching. "/a/b/" becomes "/a/b", the last slash is at
     * index 2, and the result is "/a". A path with no slash returns "/". "/x" finds the slash at
     * index 0 and returns the empty string.
     */
    public String getParent() {
        int slashIndex;
        if(mPath.endsWith("/")) {
            slashIndex = mPath.substring(0, mPath.length()-1).lastIndexOf("/");
        }else {
            slashIndex = mPath.lastIndexOf("/");
        }
        if(slashIndex == -1) {
            return "/";
        }
        return mPath.substring(0, slashIndex);
    }

    /**
     * Takes the last segment of getParent(), so "/a/b/c.txt" gives "/a/b" and then "b". A parent
     * of "/" splits to an empty array and a parent of "" splits to [""], so both return the empty
     * string.
     */
    public String getParentName() {
        String parent = getParent();
        String[] paths = parent.split("/");
        if(null != paths && paths.length > 0) {
            return paths[paths.length - 1];
        }
        return "";
    }

    /**
     * Reads mType directly rather than through getType, so getType or setType must run first.
     */
    public void println() {
        StringBuilder builder = new StringBuilder();
        builder.append("dmFile = ").append("mName= ").append(mName).append(";")
                .append(" isDir= ").append(isDir).append(";")
                .append(" mSize= ").append(mSize).append(";")
                .append(" mLastModify= ").append(mLastModify).append(";")
                .append(" mPath= ").append(mPath).append(";")
                .append(" mUri").append(mUri).append(";")
                .append(" mLocation= ").append(mLocation).append(";")
                .append(" mBucketId= ").append(mBucketId).append(";")
                .append(" mType= ").append(mType.toString()).append(";")
                .append(" page= ").append(page).append(";")
                .append(" duration= ").append(duration);
        System.out.println(builder.toString());
    }

    /**
     * Only mPath is compared. An object whose mPath is null never compares equal, not even to
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(mPath != null) {
            DMFile dmFile = (DMFile) obj;
            if(dmFile.mPath != null) {
                return mPath.equals(dmFile.mPath);
            }
        }
        return false;
    }

    /**
     * Hashes the same mPath that equals compares, so HashSet and HashMap lookups stay consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return mPath != null ? mPath.hashCode() : 0;
    }
}
