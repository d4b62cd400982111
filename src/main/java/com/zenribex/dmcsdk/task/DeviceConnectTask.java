/*
 * Connects to an already known DMDevice, trying the LAN list first and P2P after. When the device
 * carries a TUTK uuid, P2P starts at once; without one, getDeviceP2PInfo asks the account service
 * for it by BC code, device type and MAC, then checks the LAN again before starting P2P. A failed
 * P2P init is not reported straight away: checkLanDeviceIn2Sec polls the LAN list for two seconds
 * and reports the P2P return code only if the device never appears. The timer is kept in cdt,
 * which disconnect cancels before tearing down P2P.
 */
package com.zenribex.dmcsdk.task;

import android.os.CountDownTimer;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IConnectTask;
import longsys.commonlibrary.bean.DMDevice;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.DMDeviceUtil;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.tutk.IOTC.P2PInitTask;

import longsys.commonlibrary.logger.Logger;

public class DeviceConnectTask implements IConnectTask {
	private transient DeviceConnect.ConnectListener listener;
	private DMDevice mDevice;
	private transient CountDownTimer cdt;
	private static final String TAG = DeviceConnectTask.class.getName();

	public DeviceConnectTask(DMDevice device, DeviceConnect.ConnectListener connectListener) {
		this.mDevice = device;
		this.listener = connectListener;
	}

	@Override
	public void connect(boolean isExistFilePasswrod) {
		DMDevice searchDevice = DMDeviceUtil.isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), mDevice.getUuid());
		if (searchDevice != null) {
			listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, searchDevice);
		} else {
			// A null or empty TUTK uuid sends the request through the account service instead.
			if (mDevice.getTutkUuid() != null && mDevice.getTutkUuid().length() > 0) {
				Log.d(TAG, " init P2P start!!!");
				initP2P(mDevice.getTutkUuid(), mDevice.getUuid());
			} else {
				getDeviceP2PInfo();
			}

		}
	}
	private void getDeviceP2PInfo() {
		String mac = mDevice.getMac();
		// A MAC without colons goes through DMSDKUtils.transMac before it is sent; one that
		// already has colons is passed as is.
		if (!mac.contains(":")) {
			mac = DMSDKUtils.transMac(mac);
		}
		DMCSDK.getInstance().getAccountService().getBCInviteDeviceInfo(mDevice.getBcCode(), mDevice.getDeviceType(), mac, new AccountService.ResultListener<InviteDeviceResponse>() {
			@Override
			public void onGetSuccess(InviteDeviceResponse result) {
				System.out.println("getDeviceP2PInfo:" + result.getData().getUuid());
				DMDevice searchDevice = DMDeviceUtil.isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), mDevice.getUuid());
				if (searchDevice != null) {
					listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, searchDevice);
				} else {
					initP2P(result.getData().getUuid(), mDevice.getUuid());
				}
			}

			@Override
			public void onGetFail(int errorCode) {
				System.out.println("getDeviceP2PInfo:" + errorCode);
				// The account-service failure code is passed on with an empty message.
				listener.onConnectFail(errorCode,"");

			}

			@Override
			public void onGetError(Throwable e) {
				listener.onConnectError(new Exception(e));
			}
		});
	}

	@Override
	public void disconnect() {
		if (cdt != null) {
			cdt.cancel();
		}
		if (P2PInitTask.getInstance().isP2PInited()) {
			P2PInitTask.getInstance().unInit();
		}
	}

	public void wifiDisconnect() {
	}

	private void initP2P(String tutkUuid, String deviceUuid) {
		P2PInitTask p2PInitTask = P2PInitTask.getInstance();
		p2PInitTask.init(false, tutkUuid, deviceUuid, listener, new P2PInitTask.OnP2PInitListener() {
			@Override
			public void onInitFinish(int retCode) {
				Log.d(TAG, " init p2p res : " + retCode);
				// A negative code does not fail at once here but gives the LAN list two more
				// seconds to show the device.
				if (retCode >= 0) {
					mDevice.setIp("127.0.0.1");
					listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_REMOTE, mDevice);
				} else {
					checkLanDeviceIn2Sec(retCode);
				}
			}
		});
		p2PInitTask.setTutkStatuChangeListener(new P2PInitTask.StatusListenter() {
			@Override
			public void disConnect() {
				Logger.d("P2P Disconnect");
				listener.onDisconnected();
			}
		});
	}


	private void checkLanDeviceIn2Sec(final int retCode) {
		// 2000 ms in 100 ms steps gives about twenty LAN checks; cancelling on a hit stops the
		// timer, so onFinish and its failure report never follow.
		cdt = new CountDownTimer(2000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				DMDevice searchDevice = DMDeviceUtil.isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), mDevice.getUuid());
				if (searchDevice != null) {
					listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, searchDevice);
					cdt.cancel();
				}
			}

			@Override
			public void onFinish() {
				Logger.d("checkLanDeviceIn2Sec fail:" + retCode);
				listener.onConnectFail(retCode, "P2P Init Failed");
			}
		};
		cdt.start();
	}
}
