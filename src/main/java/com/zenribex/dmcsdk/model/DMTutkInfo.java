package com.zenribex.dmcsdk.model;

/**
 * The P2P (TUTK) session: its mode (0 P2P, 1 relay, 2 LAN), NAT type and remote IP.
 */
public class DMTutkInfo {
    private int mode;
    private int nat;
    private String remoteIP;

    public DMTutkInfo(int mode, int nat, String remoteIP) {
        this.mode = mode;
        this.nat = nat;
        this.remoteIP = remoteIP;
    }

    public int getMode() {
        return mode;
    }

    public int getNat() {
        return nat;
    }

    public String getRemoteIP() {
        return remoteIP;
    }
}
