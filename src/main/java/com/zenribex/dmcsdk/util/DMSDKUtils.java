package com.zenribex.dmcsdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DMSDKUtils {

    /**
     * The broadcast address of the phone's Wi-Fi network, from its DHCP lease. Without a lease it
     * falls back to getBroadcastAddress.
     */
    public static String getWifiBroadcastAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return getBroadcastAddress(context);
        }
        // DhcpInfo holds the addresses little-endian: the lowest byte is the first octet.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        return (broadcast & 0xff) + "." + ((broadcast >> 8) & 0xff) + "." + ((broadcast >> 16) & 0xff) + "." + ((broadcast >> 24) & 0xff);
    }

    /**
     * The broadcast address of the first active IPv4 interface that is not loopback, or the
     * loopback address when there is none (the value the callers use off Wi-Fi).
     */
    public static String getBroadcastAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (address.getBroadcast() != null) {
                        return address.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
     */
    public static String transMac(String mac) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return builder.toString();
    }

    /**
     * The category of a file the native side reported: directories are E_DIR_CATEGORY, files go by
     * their extension.
     */
    public static DMFileCategoryType getFileType(DMFile file) {
        if (file.isDir) {
            return DMFileCategoryType.E_DIR_CATEGORY;
        }
        return DMFileTypeUtil.getFileCategoryTypeByName(file.mPath != null ? file.mPath : file.mName);
    }
}
