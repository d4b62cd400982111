/*
 * Describes one disk of the device and can be passed between Android components as a Parcelable.
 * Values arrive either through the full constructor or through the no-argument constructor
 * followed by setters, and the full constructor leaves name null. writeToParcel and the Parcel
 * constructor move the fourteen own fields plus the selected flag inherited from SelectableItem,
 * in one shared order.
 */
package com.zenribex.dmcsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import longsys.commonlibrary.bean.SelectableItem;

/**
 * A disk of the device. Capacities are in KB. The int flags are 1 for yes.
 */
public class DMStorage extends SelectableItem implements Parcelable {
    private long total;
    private long free;
    private int diskType;
    private String fsType;
    private String dev;
    private String nickname;
    private String name;
    private String diskId;
    private int rw;
    private int auth;
    private int isSysDisk;
    private int isExtDisk;
    private int isFormatted;
    private int isMounted;

    /**
     * Leaves every field at its default, 0 for numbers and null for strings, so a caller fills it
     * through the setters.
     */
    public DMStorage() {
    }

    /**
     * Takes diskId as an int although the field stores it as a String. name is not a parameter and
     * stays null.
     */
    public DMStorage(long total, long free, int diskType, String fsType, String dev, String nickname, int diskId,
                     int rw, int auth, int isSysDisk, int isExtDisk, int isFormatted, int isMounted) {
        this.total = total;
        this.free = free;
        this.diskType = diskType;
        this.fsType = fsType;
        this.dev = dev;
        this.nickname = nickname;
        // Converts the int ID to text, so 3 becomes "3". The int itself is not kept, and the
        // Parcel form carries only the string.
        this.diskId = String.valueOf(diskId);
        this.rw = rw;
        this.auth = auth;
        this.isSysDisk = isSysDisk;
        this.isExtDisk = isExtDisk;
        this.isFormatted = isFormatted;
        this.isMounted = isMounted;
    }

    protected DMStorage(Parcel in) {
        total = in.readLong();
        free = in.readLong();
        diskType = in.readInt();
        fsType = in.readString();
        dev = in.readString();
        nickname = in.readString();
        name = in.readString();
        diskId = in.readString();
        rw = in.readInt();
        auth = in.readInt();
        isSysDisk = in.readInt();
        isExtDisk = in.readInt();
        isFormatted = in.readInt();
        isMounted = in.readInt();
        // selected is inherited from SelectableItem and is read last, as one byte where any
        // non-zero value means true, so the selection state survives the trip.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as DMStorage(Parcel).
        dest.writeLong(total);
        dest.writeLong(free);
        dest.writeInt(diskType);
        dest.writeString(fsType);
        dest.writeString(dev);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeString(diskId);
        dest.writeInt(rw);
        dest.writeInt(auth);
        dest.writeInt(isSysDisk);
        dest.writeInt(isExtDisk);
        dest.writeInt(isFormatted);
        dest.writeInt(isMounted);
        // Written last to match the read order: 1 for selected, 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild DMStorage objects, so it must stay public,
     * static and final under the name CREATOR.
     */
    public static final Creator<DMStorage> CREATOR = new Creator<DMStorage>() {
        @Override
        public DMStorage createFromParcel(Parcel in) {
            return new DMStorage(in);
        }

        @Override
        public DMStorage[] newArray(int size) {
            return new DMStorage[size];
        }
    };

    public long getTotal() {
        return total;
    }

    /**
     * Takes any long. total and free are never compared, so setFreeSize can leave free above
     * total.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public long getFree() {
        return free;
    }

    public void setFreeSize(long free) {
        this.free = free;
    }

    public void setDiskType(int diskType) {
        this.diskType = diskType;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiskId() {
        return diskId;
    }

    /**
     * The device numbers its disks; the disk commands take the ID as text.
     */
    public void setDiskId(int diskId) {
        this.diskId = String.valueOf(diskId);
    }

    public void setRw(int rw) {
        this.rw = rw;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * The int flags stay plain ints: getters return the raw value, and setters store any int
     * unchecked.
     */
    public int getIsSysDisk() {
        return isSysDisk;
    }

    public void setIsSysDisk(int isSysDisk) {
        this.isSysDisk = isSysDisk;
    }

    public void setIsExtDisk(int isExtDisk) {
        this.isExtDisk = isExtDisk;
    }

    public void setIsFormatted(int isFormatted) {
        this.isFormatted = isFormatted;
    }

    public int getIsMounted() {
        return isMounted;
    }

    public void setIsMounted(int isMounted) {
        this.isMounted = isMounted;
    }
}
