/*
 * Adds a data object of type AuthBean, which declares no fields, to the inherited error code and
 * message.
 */
package com.elnolix.network.beans.login;

import com.elnolix.network.beans.BaseResponse;

public class AuthCodeResponse extends BaseResponse {
    private AuthBean data;

    public AuthBean getData() { return data; }

    public static class AuthBean {
    }
}
