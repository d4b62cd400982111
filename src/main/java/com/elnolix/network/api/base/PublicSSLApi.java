/*
 * Lazily creates one shared instance bound to ServerProperty.APPS_BASE_URL and builds Retrofit
 * service proxies through the shared cache in BaseApi.
 */
package com.elnolix.network.api.base;

import com.elnolix.network.ServerProperty;

/**
 * =============================================
 * Description： 外网APP SSL端口
 */
public class PublicSSLApi extends BaseApi {
	private static PublicSSLApi sInstatnce;

	public PublicSSLApi() {
		super(ServerProperty.APPS_BASE_URL);
	}

	public PublicSSLApi(int timeout) {
		super(ServerProperty.APPS_BASE_URL, timeout);
	}

	public static PublicSSLApi getInstance() {
		if (sInstatnce == null) {
			synchronized (PublicSSLApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new PublicSSLApi();
				}
			}
		}
		return sInstatnce;
	}

	/**
	 * If an instance already exists, the timeout argument is ignored and the existing instance is
	 * returned.
	 */
	public static PublicSSLApi getInstance(int timeout) {
		if (sInstatnce == null) {
			synchronized (PublicSSLApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new PublicSSLApi(timeout);
				}
			}
		}
		return sInstatnce;
	}

	public <T> T getService(Class<T> tClass) {
		// Uses the singleton even when called on another instance.
		return getInstance().getRetrofit(tClass).create(tClass);
	}
}
