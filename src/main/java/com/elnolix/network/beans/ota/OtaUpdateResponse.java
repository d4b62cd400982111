/*
 * Models a reply that carries only an integer error code.
 */
package com.elnolix.network.beans.ota;

public class OtaUpdateResponse {
    private int error_code;

    public int getError_code() { return error_code; }
}
