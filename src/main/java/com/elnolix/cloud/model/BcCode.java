/*
 * Holds two string values, MAC and BC, with plain getters and setters; both stay null until set
 * and nothing checks their format.
 */
package com.elnolix.cloud.model;

public class BcCode {
    private String MAC;

    private String BC;

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getBC() {
        return BC;
    }

    public void setBC(String BC) {
        this.BC = BC;
    }
}
