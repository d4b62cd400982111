// Stands in for com.tutk.IOTC.sP2PTunnelSessionInfo (TUTK P2P tunnel SDK).
package com.tutk.IOTC;

/**
 * What a tunnel session reports about itself; the stand-in tunnel never reports.
 */
public class sP2PTunnelSessionInfo {
}
