/*
 * Declares reading and writing the Samba status as one DMSambaStatus object, each through its own
 * listener.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMSambaStatus;

public interface ISambaService {

    public interface SambaStatusGetListener{
        void onGetSuccess(DMSambaStatus sambaStatus);
        void onGetFailed(int errCode);
    }

    public interface SambaStatusSetListener{
        void onSetSuccess();
        void onSetFailed(int errCode);
    }
    public void getSambaStatus(SambaStatusGetListener sambaStatusGetListener);

    /**
     * Takes the same DMSambaStatus type that the get listener delivers.
     */
    public void setSambaStatus(DMSambaStatus sambaStatus, SambaStatusSetListener sambaStatusSetListener);

}
