/*
 * Models a reply that carries only an integer code.
 */
package com.elnolix.network.beans.wx;

public class WXResultResponse {
    private int code;

    public int getCode() { return code; }
}
