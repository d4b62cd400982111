/*
 * An OkHttp Interceptor whose intercept method returns null without calling chain.proceed.
 */
package com.elnolix.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
