package com.zenribex.dmcsdk.model;

/**
 * Device states reported by the device, and the disk operations requested from it. The value is
 * the code exchanged with the device: 10284 asks for a forced firmware update and 10285 means the
 * firmware is updating, as the error listeners read them.
 */
public enum DeviceStatus {
    DEVICE_OK(0),
    DEVICE_FW_NEED_FORCE_UPDATE(10284),
    DEVICE_FW_IS_UPDATING(10285),
    DEVICE_DB_IS_UPDATING(20001),
    DEVICE_DB_IS_DAMAGE(20002),
    DEVICE_DISK_IS_NULL(20003),
    DEVICE_DISK_NEED_INIT(20004),
    DEVICE_DISK_INITING(20005),
    DEVICE_DISK_NEED_DATA_SYNC(20006),
    DEVICE_DISK_DATA_SYNCING(20007),
    DEVICE_DISK_CAN_EXTEND(20008),
    DEVICE_DISK_RAID_ERROR(20009),
    DEVICE_DISK_SYS_DISK_LOST(20010),
    DEVICE_DISK_SYS_DISK_NEED_SET(20011),
    DEVICE_DISK_RENAME(20012),
    DEVICE_DISK_EJECT(20013),
    DEVICE_DISK_IS_EJECTING(20014),
    DEVICE_DISK_REPAIR(20015),
    DEVICE_DISK_IS_REPAIRING(20016);

    private final int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a code that is not one of these states.
     */
    public static DeviceStatus getStatusByValue(int value) {
        for (DeviceStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
