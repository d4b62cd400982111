/*
 * Lazily creates one shared instance for ServerProperty.getTransferHost() with a 30-second
 * timeout. The constructors are protected, so outside this package and its subclasses the
 * singleton is the only way to get one.
 */
package com.elnolix.network.api.base;

import com.elnolix.network.ServerProperty;

/**
 * =============================================
 * Description：文件传输端口
 */
public class TransferApi extends BaseApi {
	private static TransferApi sInstatnce;

	protected TransferApi(String baseUrl) {
		super(baseUrl);
	}

	protected TransferApi(String baseUrl, int timeout) {
		super(baseUrl, timeout);
	}

	public static TransferApi getInstance() {
		if (sInstatnce == null) {
			synchronized (TransferApi.class) {
				if (sInstatnce == null) {
					// The host is read once here; later changes reach this instance only through
					// setBaseUrl.
					sInstatnce = new TransferApi(ServerProperty.getTransferHost(), 30);
				}
			}
		}
		return sInstatnce;
	}

	public <T> T getService(Class<T> tClass) {
		return getInstance().getRetrofit(tClass).create(tClass);
	}
}
