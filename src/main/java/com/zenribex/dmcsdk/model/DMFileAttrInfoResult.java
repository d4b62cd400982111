/*
 * Pairs the error code of a file attribute query with its attributes. Both are stored as given,
 * and neither is checked.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetFileAttr.
 */
public class DMFileAttrInfoResult {
    private int errorCode;
    private DMFileAttrInfo attrInfo;

    public DMFileAttrInfoResult(int errorCode, DMFileAttrInfo attrInfo) {
        this.errorCode = errorCode;
        this.attrInfo = attrInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFileAttrInfo getAttrInfo() {
        return attrInfo;
    }
}
