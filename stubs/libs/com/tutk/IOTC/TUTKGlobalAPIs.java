// Stands in for com.tutk.IOTC.TUTKGlobalAPIs (TUTK SDK).
package com.tutk.IOTC;

public class TUTKGlobalAPIs {
    /** The licence key is not valid. */
    public static final int TUTK_ER_INVALID_LICENSE_KEY = -10000;

    /**
     * No licence key is checked or accepted here: every key is refused.
     */
    public static int TUTK_SDK_Set_License_Key(String key) {
        return TUTK_ER_INVALID_LICENSE_KEY;
    }
}
