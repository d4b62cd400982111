// Stands in for com.tutk.IOTC.St_SInfo (TUTK IOTC SDK).
package com.tutk.IOTC;

/**
 * How a session is connected: Mode (0 P2P, 1 relay, 2 LAN) and the NAT type.
 */
public class St_SInfo {
    public byte Mode;
    public byte NatType;
}
