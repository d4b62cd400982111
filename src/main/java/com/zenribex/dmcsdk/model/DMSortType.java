package com.zenribex.dmcsdk.model;

/**
 * The ordinal is the sort order sent to the device ("sort_type") and kept in the "SORT" setting.
 * Never reorder.
 */
public enum DMSortType {
    NAME_ASC,
    NAME_DES,
    TIME_ASC,
    TIME_DES,
    SIZE_ASC,
    SIZE_DES;

    /**
     * The constant with that ordinal; an unknown value gives NAME_ASC.
     */
    public static DMSortType valueOf(int ordinal) {
        DMSortType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : NAME_ASC;
    }
}
