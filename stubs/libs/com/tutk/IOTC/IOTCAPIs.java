// Stands in for com.tutk.IOTC.IOTCAPIs (TUTK IOTC SDK).
package com.tutk.IOTC;

public class IOTCAPIs {
    /** The session id is not a live session. */
    public static final int IOTC_ER_INVALID_SID = -14;

    /**
     * Fills in how a live session of the stand-in tunnel is connected: directly (P2P).
     */
    public static int IOTC_Session_Check(int sessionId, St_SInfo info) {
        if (!P2PTunnelAPIs.isLive(sessionId)) return IOTC_ER_INVALID_SID;
        info.Mode = 0;
        info.NatType = 0;
        return 0;
    }
}
