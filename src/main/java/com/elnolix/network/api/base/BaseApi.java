/*
 * Builds and caches Retrofit clients keyed by base URL plus service interface name. Each client
 * gets its own OkHttpClient with this instance's timeout, BASIC request logging, retry on
 * connection failure, the ErrorGsonConverterFactory converter and an RxJava call adapter.
 * Subclasses store a base URL and call getRetrofit from their getService methods. The cache is
 * static, so all instances that share a base URL reuse one Retrofit per service.
 */
package com.elnolix.network.api.base;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.elnolix.network.convert.ErrorGsonConverterFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * =============================================
 * Description：retrofit配置类
 */
public abstract class BaseApi {
	private static final HashMap<String, Retrofit> retrofitHashMap = new HashMap<>();
	private String mBaseUrl;
	/**
	 * Seconds, applied to the connect, write and read timeouts.
	 */
	private int mTimeout = 60;

	protected BaseApi(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	protected BaseApi(String baseUrl, int timeout) {
		this.mBaseUrl = baseUrl;
		this.mTimeout = timeout;
	}


	/**
	 * The timeout is fixed into the client when it is first built. A later instance with a
	 * different timeout but the same key gets the cached client.
	 */
	protected Retrofit getRetrofit(final Class service) {
		synchronized (retrofitHashMap) {
		if (retrofitHashMap.get(mBaseUrl + service.getName()) != null) {
			return retrofitHashMap.get(mBaseUrl + service.getName());
		}
		HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				// Every log line for this one service is dropped.
				if(service.getName().equals("com.elnolix.network.service.lanUrl.IFileShareDownload")){
					return;
				}
				if (!TextUtils.isEmpty(message)) {
					XLog.tag("AccountAPI").i(message);
				}
			}
		});
		// BASIC logs only the request line and response status, without headers or bodies.
		httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

		Retrofit retrofit = null;
		OkHttpClient client = null;
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if(service.getName().equals("com.elnolix.network.service.lanUrl.ITransfer")){
			client = builder.connectTimeout(mTimeout, TimeUnit.SECONDS)
					.writeTimeout(mTimeout, TimeUnit.SECONDS)
					.readTimeout(mTimeout, TimeUnit.SECONDS)
					.retryOnConnectionFailure(true)
					.certificatePinner(CertificatePinner.DEFAULT)
					.addInterceptor(httpLoggingInterceptor)
					.build();
		}else{
			client = builder.connectTimeout(mTimeout, TimeUnit.SECONDS)
					.writeTimeout(mTimeout, TimeUnit.SECONDS)
					.readTimeout(mTimeout, TimeUnit.SECONDS)
					.retryOnConnectionFailure(true)
					.certificatePinner(CertificatePinner.DEFAULT)
					.addInterceptor(httpLoggingInterceptor)
					.build();
		}
		try{
			retrofit = new Retrofit.Builder()
					.baseUrl(mBaseUrl)
					.addConverterFactory(ErrorGsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.client(client)
					.build();
			// An entry is cached only after a successful build. If the builder throws, for example
			// on a malformed base URL, the trace is printed, nothing is cached and null is
			// returned.
			retrofitHashMap.put(mBaseUrl + service.getName(), retrofit);
		}catch(Exception e){
			e.printStackTrace();
		}

		return retrofit;
		}
	}

	/**
	 * Affects only later getRetrofit calls. Entries cached under the old URL stay in the map.
	 */
	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}
}
