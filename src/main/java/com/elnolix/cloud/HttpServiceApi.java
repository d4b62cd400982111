/*
 * Gives the app one shared access point to its service API objects. getInstance creates a single
 * HttpServiceApi lazily. Each module getter builds its module the first time it is asked for and
 * returns that same object on later calls, so all callers share one module object per type. Error
 * reporting is wired separately: attachErrorListener hands the listener to ServerProperty instead
 * of storing it here or in any module, so it can be set before or after any module exists.
 */
package com.elnolix.cloud;

import com.elnolix.cloud.api.AccountXunleiApiModule;
import com.elnolix.cloud.api.DeviceManagerModule;
import com.elnolix.cloud.api.DiskManagerApi;
import com.elnolix.cloud.api.FileManagerModule;
import com.elnolix.cloud.api.HdmiCast;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.api.MessageService;
import com.elnolix.cloud.api.OtaApiModule;
import com.elnolix.cloud.api.PluginApi;
import com.elnolix.cloud.api.TransferTaskApi;
import com.elnolix.cloud.api.UserManagerModule;
import com.elnolix.cloud.api.UserService;
import com.elnolix.cloud.api.WXApi;
import com.elnolix.network.ServerProperty;

public class HttpServiceApi {

    /**
     * Each module field stays null until its getter first runs, and the getters are the only code
     * here that assigns them.
     */
    private DiskManagerApi diskManagerApi;
    private TransferTaskApi transferTaskApi;
    private HdmiCast hdmiCastApi;
    private PluginApi pluginApi;
    private FileManagerModule mFileManagerModule;
    private UserManagerModule mUserManagerModule;
    private DeviceManagerModule mDeviceManagerModule;
    private LoginApi loginModule;
    private WXApi accountWXApiModule;
    private AccountXunleiApiModule accountXunleiApiModule;
    private OtaApiModule otaApiModule;
    private MessageService messageService;
    private UserService userService;

    /**
     * Set once by getInstance and never cleared, so this object and every module it has built stay
     * reachable through it for the rest of the process.
     */
    private static HttpServiceApi sInstance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops a thread that was waiting on the lock from building a second object after
     * another thread has already assigned one.
     */
    public static HttpServiceApi getInstance() {
        if (sInstance == null) {
            synchronized (HttpServiceApi.class) {
                if (sInstance == null) {
                    sInstance = new HttpServiceApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * The listener goes to a static setter on ServerProperty rather than to a field of this
     * object, so no module getter has to run before or after it.
     */
    public void attachErrorListener(ServerProperty.HttpErrorListener listener) {
        ServerProperty.setErrorListener(listener);
    }

    /**
     * Like every getter below, this builds its module on first call and then keeps returning that
     * object. Unlike getInstance, the getters lock on this object for the whole call.
     */
    public synchronized FileManagerModule getFileManagerModule() {
        if (mFileManagerModule == null) {
            mFileManagerModule = new FileManagerModule();
        }
        return mFileManagerModule;
    }

    public synchronized UserManagerModule getUserManagerModule() {
        if (mUserManagerModule == null) {
            mUserManagerModule = new UserManagerModule();
        }
        return mUserManagerModule;
    }

    public synchronized DeviceManagerModule getDeviceManagerModule() {
        if (mDeviceManagerModule == null) {
            mDeviceManagerModule = new DeviceManagerModule();
        }
        return mDeviceManagerModule;
    }

    public synchronized LoginApi getLoginModule() {
        if (loginModule == null) {
            loginModule = new LoginApi();
        }
        return loginModule;
    }

    public synchronized WXApi getAccountWXApiModule() {
        if (accountWXApiModule == null) {
            accountWXApiModule = new WXApi();
        }
        return accountWXApiModule;
    }

    public synchronized AccountXunleiApiModule getAccountXunleiApiModule() {
        if (accountXunleiApiModule == null) {
            accountXunleiApiModule = new AccountXunleiApiModule();
        }
        return accountXunleiApiModule;
    }

    public synchronized OtaApiModule getOtaApiModule() {
        if (otaApiModule == null) {
            otaApiModule = new OtaApiModule();
        }
        return otaApiModule;
    }

    public synchronized MessageService getMessageService() {
        if (messageService == null) {
            messageService = new MessageService();
        }
        return messageService;
    }

    public synchronized UserService getUserService() {
        if (userService == null) {
            userService = new UserService();
        }
        return userService;
    }

    public synchronized DiskManagerApi getDiskManagerApi() {
        if (diskManagerApi == null) {
            diskManagerApi = new DiskManagerApi();
        }
        return diskManagerApi;
    }

    public synchronized TransferTaskApi getTransferTaskApi() {
        if (transferTaskApi == null) {
            transferTaskApi = new TransferTaskApi();
        }
        return transferTaskApi;
    }

    public synchronized HdmiCast getHdmiCastApi() {
        if (hdmiCastApi == null) {
            hdmiCastApi = new HdmiCast();
        }
        return hdmiCastApi;
    }

    public synchronized PluginApi getPluginApi() {
        if (pluginApi == null) {
            pluginApi = new PluginApi();
        }
        return pluginApi;
    }
}
