package com.zenribex.dmcsdk.model;

/**
 * A timed power switch: the time of day and whether it runs once (1) or every day (0); -1 is
 * unset.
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
