package com.zenribex.dmcsdk.server;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends back the session cookie that AccountService keeps from the image verify-code response.
 */
public class HeaderInterceptor implements Interceptor {

    public static String cookie;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (cookie != null) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        return chain.proceed(request);
    }
}
