/*
 * Builds Retrofit service proxies with JSON conversion through ErrorGsonConverterFactory and
 * RxJava call adapters. Each proxy runs over an OkHttp client with 60-second connect and read
 * timeouts and a HeaderInterceptor, so its requests carry HeaderInterceptor's cookie once it is
 * set. The account and app services share ServerProperty.APP_BASE_URL, while the device service
 * takes the caller's URL.
 */
package com.zenribex.dmcsdk.server;

import com.elnolix.network.ServerProperty;
import com.elnolix.network.convert.ErrorGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit services of the account and app servers (ServerProperty.APP_BASE_URL) and of a device
 * reached at a given base URL.
 */
public class Server {

    /**
     * Each call builds a new client and Retrofit instance, and nothing is cached between calls.
     */
    private static <T> T create(String baseUrl, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ErrorGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(service);
    }

    public static ServerService getAccountService() {
        return create(ServerProperty.APP_BASE_URL, ServerService.class);
    }

    public static AppService getAppService() {
        return create(ServerProperty.APP_BASE_URL, AppService.class);
    }

    /**
     * Retrofit.Builder throws if baseUrl is not a valid URL ending in '/'.
     */
    public static IDeviceService getDeviceService(String baseUrl) {
        return create(baseUrl, IDeviceService.class);
    }
}
