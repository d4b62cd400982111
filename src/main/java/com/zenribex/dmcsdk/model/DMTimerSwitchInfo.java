package com.zenribex.dmcsdk.model;

/**
 * A timed power switch: the time of day (-1 unset) and whether it runs once (1), daily (0) or is
 * off (-1).
 */
public class DMTimerSwitchInfo {
    private int time;
    private int once;

    public DMTimerSwitchInfo(int time, int once) {
        this.time = time;
        this.once = once;
    }

    public int getTime() {
        return time;
    }

    public int getOnce() {
        return once;
    }
}
