/*
 * A snapshot of one device backup's progress, filled by a single constructor and read through
 * getters only. Because it is Parcelable, it can pass between Android components. writeToParcel
 * flattens the fourteen fields in a fixed order, and CREATOR rebuilds an object through the
 * protected Parcel constructor, which reads them back in that same order. Any new field must be
 * written and read at the same position in both.
 */
package com.zenribex.dmcsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of the backup of one camera (PTP) or USB device. Sizes in bytes, times in ms, speed in
 * bytes/s, remaining time in s. backupStatus 0 waits, 1 runs, 2 is done; connectStatus 0 is
 * connected, else an error code.
 */
public class DMPTPBackupInfo implements Parcelable {
    private String devName;
    private int connectStatus;
    private int backupStatus;
    private boolean scanOver;
    private int scanCount;
    private long scanBytes;
    private int alreadyCount;
    private long alreadyBytes;
    private int skipCount;
    private long skipBytes;
    private long speed;
    private long remainTime;
    private long startTime;
    private long finishTime;

    /**
     * Takes all fourteen values in field order and stores them unchecked. No counter is compared
     * with another.
     */
    public DMPTPBackupInfo(String devName, int connectStatus, int backupStatus, boolean scanOver, int scanCount,
                           long scanBytes, int alreadyCount, long alreadyBytes, int skipCount, long skipBytes,
                           long speed, long remainTime, long startTime, long finishTime) {
        this.devName = devName;
        this.connectStatus = connectStatus;
        this.backupStatus = backupStatus;
        this.scanOver = scanOver;
        this.scanCount = scanCount;
        this.scanBytes = scanBytes;
        this.alreadyCount = alreadyCount;
        this.alreadyBytes = alreadyBytes;
        this.skipCount = skipCount;
        this.skipBytes = skipBytes;
        this.speed = speed;
        this.remainTime = remainTime;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so any mismatch in order or type mixes values without an error, for example reading
     * scanCount from where a long was written.
     */
    protected DMPTPBackupInfo(Parcel in) {
        devName = in.readString();
        connectStatus = in.readInt();
        backupStatus = in.readInt();
        // The flag travels as one byte, and any non-zero byte gives true.
        scanOver = in.readByte() != 0;
        scanCount = in.readInt();
        scanBytes = in.readLong();
        alreadyCount = in.readInt();
        alreadyBytes = in.readLong();
        skipCount = in.readInt();
        skipBytes = in.readLong();
        speed = in.readLong();
        remainTime = in.readLong();
        startTime = in.readLong();
        finishTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as DMPTPBackupInfo(Parcel).
        dest.writeString(devName);
        dest.writeInt(connectStatus);
        dest.writeInt(backupStatus);
        // Writes 1 for true and 0 for false, matching the byte read in the Parcel constructor.
        dest.writeByte((byte) (scanOver ? 1 : 0));
        dest.writeInt(scanCount);
        dest.writeLong(scanBytes);
        dest.writeInt(alreadyCount);
        dest.writeLong(alreadyBytes);
        dest.writeInt(skipCount);
        dest.writeLong(skipBytes);
        dest.writeLong(speed);
        dest.writeLong(remainTime);
        dest.writeLong(startTime);
        dest.writeLong(finishTime);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild objects from a Parcel, so it must
     * stay public, static and final under that name.
     */
    public static final Creator<DMPTPBackupInfo> CREATOR = new Creator<DMPTPBackupInfo>() {
        @Override
        public DMPTPBackupInfo createFromParcel(Parcel in) {
            return new DMPTPBackupInfo(in);
        }

        @Override
        public DMPTPBackupInfo[] newArray(int size) {
            // Only allocates the array, whose slots stay null until filled.
            return new DMPTPBackupInfo[size];
        }
    };

    public String getDevName() {
        return devName;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public int getBackupStatus() {
        return backupStatus;
    }

    public boolean isScanOver() {
        return scanOver;
    }

    public int getScanCount() {
        return scanCount;
    }

    public long getScanBytes() {
        return scanBytes;
    }

    public int getAlreadyCount() {
        return alreadyCount;
    }

    public long getAlreadyBytes() {
        return alreadyBytes;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public long getSkipBytes() {
        return skipBytes;
    }

    public long getSpeed() {
        return speed;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
