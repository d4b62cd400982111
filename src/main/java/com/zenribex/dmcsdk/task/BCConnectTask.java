/*
 * Turns a BC code into a device connection, preferring the local network over P2P. connect sends
 * the code, with signed headers, to the app service on an IO thread and reads the reply on the
 * main thread. An online device found in the SDK's LAN list is reported as a LAN connection;
 * otherwise connectedDevice is built and initP2P takes over. All results reach the caller only
 * through the constructor's listener, and both disconnect methods act on the shared P2PInitTask
 * only once P2P is initialised.
 */
package com.zenribex.dmcsdk.task;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IConnectTask;
import longsys.commonlibrary.bean.DMDevice;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.elnolix.network.utils.SsigTool;
import com.google.gson.JsonObject;
import com.tutk.IOTC.P2PInitTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BCConnectTask implements IConnectTask {
	private String bcCode;
	private transient DeviceConnect.ConnectListener listener;
	private DMDevice connectedDevice;
	private static final String TAG = BCConnectTask.class.getName();

	public BCConnectTask(String bcCode, DeviceConnect.ConnectListener connectListener) {
		this.bcCode = bcCode;
		this.listener = connectListener;
	}

	@Override
	public void connect(boolean isExistFilePasswrod) {
		JsonObject paramsObj = new JsonObject();
		// The BC code goes in the body as "bc". getSsig receives the body's text but leaves it
		// out of the signed string.
		paramsObj.addProperty("bc", bcCode);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramsObj.toString());
		// The one date string is both the Date header and part of the signed text, so both must
		// come from this call.
		String date = SsigTool.gmtDate();
		Map<String, String> headersOptional = new HashMap<>();
		headersOptional.put("Date", date);
		headersOptional.put("Content-Type", "application/json");
		// This path is part of the signed string, so it holds only the AppId query that the request
		// sends, as AccountService.getBCInviteDeviceInfo signs it.
		String path = "/app/api/elnolix/v1/getDeviceInfoByBC?AppId=YOUR_APP_ID";

		String ssigStr = SsigTool.getSsig("POST", paramsObj.toString(), "application/json", date, path);

		Server.getAppService().getDeviceInfoByBC(headersOptional, "YOUR_APP_ID",ssigStr, body)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<InviteDeviceResponse>() {
					@Override
					public void onCompleted() {
					}

					// Transport or parsing failures arrive here wrapped in a new Exception; server
					// errors come through onNext with a nonzero code instead.
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						listener.onConnectError(new Exception(e));
					}

					@Override
					public void onNext(InviteDeviceResponse inviteDeviceResponse) {
						if(inviteDeviceResponse.getError_code() ==0){
							InviteDeviceResponse.DataBean inviteDevice = inviteDeviceResponse.getData();
							// An offline device ends the attempt with code 20006 before any LAN or
							// P2P work.
							if (!inviteDevice.isOnline()) {
								Log.d(TAG, "DM_Device_Offline");
								listener.onConnectFail(20006, "Device is offline");
							} else {
								DMDevice device = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), inviteDevice.getDeviceId());
								if (device != null) {
									listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, device);
								} else {
									// connectedDevice must be set before initP2P, because its
									// success callback reports this object.
									connectedDevice = new DMDevice(inviteDevice.getDeviceName(), inviteDevice.getDeviceId());
									initP2P(inviteDevice.getUuid(),inviteDevice.getDeviceId());
								}
							}
						}else{
							Log.e(TAG,"getDeviceInfoByBC fail:"+inviteDeviceResponse.getError_code());
							listener.onConnectFail(inviteDeviceResponse.getError_code(), inviteDeviceResponse.getError_msg());

						}
					}
				});

	}

	/**
	 * Checks the LAN list again just before P2P starts; otherwise the shared P2PInitTask runs, and
	 * a retCode of zero or more is success while a negative one is reported as the failure code.
	 */
	private void initP2P(String tutkuuid,String deviceuuid) {

		DMDevice searchDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), deviceuuid);
		if (searchDevice != null) {
			listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, searchDevice);
		} else {
			P2PInitTask p2PInitTask = P2PInitTask.getInstance();
			p2PInitTask.init(false, tutkuuid, deviceuuid, listener, new P2PInitTask.OnP2PInitListener() {
				@Override
				public void onInitFinish(int retCode) {
					if (retCode >= 0) {
						connectedDevice.setIp("127.0.0.1");
						listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_REMOTE, connectedDevice);
					} else {
						Logger.d("getDeviceP2PInfoByBC fail:" + retCode);
						listener.onConnectFail(retCode, "P2P Init Failed");
					}
				}
			});
			// Registered on the same shared instance, so a later P2P drop reaches the listener as
			// onDisconnected.
			p2PInitTask.setTutkStatuChangeListener(new P2PInitTask.StatusListenter() {
				@Override
				public void disConnect() {
					Logger.d("P2P Disconnect");
					listener.onDisconnected();
				}
			});
		}

	}

	/**
	 * Returns the first LAN device whose uuid equals deviceId, or null for a null, empty or
	 * unmatched list; uuids A and B with deviceId B give the second device.
	 */
	private DMDevice isLanContainDevice(List<DMDevice> lanDevices, String deviceId) {
		if (lanDevices == null || lanDevices.size() < 1) return null;
		for (DMDevice device : lanDevices) {
			if (device.getUuid().equals(deviceId)) {
				return device;
			}
		}
		return null;
	}

	@Override
	public void disconnect() {
		if (P2PInitTask.getInstance().isP2PInited()) {
			P2PInitTask.getInstance().unInit();
		}

	}

	/**
	 * Calls abortP2P rather than disconnect's unInit, and likewise does nothing before P2P is
	 * initialised.
	 */
	public void wifiDisconnect() {
		if (P2PInitTask.getInstance().isP2PInited()) {
			P2PInitTask.getInstance().abortP2P();
		}
	}


}
