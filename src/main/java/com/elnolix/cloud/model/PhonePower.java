/*
 * Holds a charging flag and a power level exactly as given; no range is checked, so any int is
 * kept.
 */
package com.elnolix.cloud.model;

public class PhonePower {

    boolean isCharge;
    int power;

    public PhonePower(boolean isCharge, int power) {
        this.isCharge = isCharge;
        this.power = power;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
