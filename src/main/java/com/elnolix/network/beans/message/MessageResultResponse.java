/*
 * Models a reply that carries only an integer code and no data object.
 */
package com.elnolix.network.beans.message;

public class MessageResultResponse {
    private int code;

    public int getCode() { return code; }
}
