/*
 * An OkHttp interceptor that adds four fixed parameters (AppId, timestamp, nonceStr, ssig) to
 * every outgoing request before passing it on. A form-encoded body gets them as extra form fields
 * and the request is rebuilt as a POST. Any other request, with or without a body, gets them as
 * URL query parameters instead.
 */
package com.zenribex.dmcsdk.server;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomQuery implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newReq;
        // A request with no body, such as a GET, fails this instanceof test and takes the
        // query-parameter branch.
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            //把原来的参数添加到新的构造器
            for (int i = 0; i < formBody.size(); i++) {
                // addEncoded copies names and values that are already encoded, so existing fields
                // are not encoded a second time.
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            //在这里添加 我们要添加的参数

            formBody = builder
                    .addEncoded("AppId", "YOUR_APP_ID")
                    .addEncoded("timestamp", "760018592752")
                    .addEncoded("nonceStr", "resultType=json")
                    .addEncoded("ssig", "resultType=json")
                    .build();


            //新的请求
            newReq = request.newBuilder().post(formBody).build();
        } else {
            HttpUrl httpUrl = request.url().newBuilder()
                    .addQueryParameter("AppId", "YOUR_APP_ID")
                    .addQueryParameter("timestamp", "760018592752")
                    .addQueryParameter("nonceStr", "resultType=json")
                    .addQueryParameter("ssig", "resultType=json")
                    .build();
            // Only the URL is replaced, so the method and any non-form body stay as they were.
            newReq = request.newBuilder().url(httpUrl).build();
        }

        // The rewritten request, not the original, continues down the chain.
        return chain.proceed(newReq);
    }
}
