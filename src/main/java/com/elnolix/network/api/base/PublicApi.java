/*
 * Lazily creates one shared instance bound to ServerProperty.APP_BASE_URL and builds Retrofit
 * service proxies for that base URL.
 */
package com.elnolix.network.api.base;

import com.elnolix.network.ServerProperty;

/**
 * =============================================
 * Description：外网APP端口
 */
public class PublicApi extends BaseApi {
	private static PublicApi sInstatnce;

	public PublicApi() {
		super(ServerProperty.APP_BASE_URL);
	}

	public PublicApi(int timeout) {
		super(ServerProperty.APP_BASE_URL, timeout);
	}

	public static PublicApi getInstance() {
		if (sInstatnce == null) {
			synchronized (PublicApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new PublicApi();
				}
			}
		}
		return sInstatnce;
	}

	/**
	 * The timeout applies only when this call creates the instance; an earlier call fixes it.
	 */
	public static PublicApi getInstance(int timeout) {
		if (sInstatnce == null) {
			synchronized (PublicApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new PublicApi(timeout);
				}
			}
		}
		return sInstatnce;
	}

	public <T> T getService(Class<T> tClass) {
		// Resolves through getInstance(), not through this object.
		return getInstance().getRetrofit(tClass).create(tClass);
	}
}
