/*
 * Holds how many retries remain and the timeout delay. The shared constants are templates that
 * SendTask copies before counting down.
 */
package com.qiyukf.nimlib.biz.task;

public class RetryPolicy {


    public static final RetryPolicy NULL = null;


    public static final RetryPolicy DEFAULT = new RetryPolicy(0, 30);


    public static final RetryPolicy MESSAGE = new RetryPolicy(2, 15);


    public static final RetryPolicy FAST = new RetryPolicy(0, 10);


    private int count;


    private int delay;


    public RetryPolicy(
            int count,
            int delay
    ) {
        this.count = count;
        this.delay = delay;
    }


    public RetryPolicy(RetryPolicy policy) {
        count = policy.count;
        delay = policy.delay;
    }


    public int getCount() {
        return count;
    }


    public int getDelay() {
        return delay;
    }


    public int decreaseAndGetCount() {
        // Can go below zero. SendTask reads -1 as the point where retries run out.
        return --count;
    }


}
