/*
 * Carries only an error code, with no data or message; the code reads 0 when unset.
 */
package com.elnolix.network.beans.login;

public class AccountDeviceBindResponse {
    private int error_code;

    public int getError_code() { return error_code; }
}
