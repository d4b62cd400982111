package com.elnolix.network.api.base;

import com.elnolix.network.ServerProperty;

/**
 * =============================================
 * Description：局域网服务器端口
 */
public class LanApi extends BaseApi {
	private static LanApi sInstatnce;

	public LanApi() {
		super("http://" + ServerProperty.getHost());
	}

	public LanApi(int timeout) {
		super("http://" + ServerProperty.getHost(), timeout);
	}

	public static LanApi getInstance() {
		if (sInstatnce == null) {
			synchronized (LanApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new LanApi();
				}
			}
		}
		return sInstatnce;
	}

	/**
	 * The timeout takes effect only if this call creates the instance; otherwise the existing one
	 * is returned unchanged.
	 */
	public static LanApi getInstance(int timeout) {
		if (sInstatnce == null) {
			synchronized (LanApi.class) {
				if (sInstatnce == null) {
					sInstatnce = new LanApi(timeout);
				}
			}
		}
		return sInstatnce;
	}

	public <T> T getService(Class<T> tClass) {
		return getInstance().getRetrofit(tClass).create(tClass);
	}
}
