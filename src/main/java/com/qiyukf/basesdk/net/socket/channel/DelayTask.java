/*
 * A Runnable holding an absolute execute time and a cancel flag, ordered by execute time so a
 * queue can run the earliest task first. cancel only sets the flag, so run must check isCancelled.
 * compareTo compares the times directly and does not subtract them.
 */
package com.qiyukf.basesdk.net.socket.channel;

/**
 * 用于EventLoop的延迟任务
 */
public abstract class DelayTask implements Runnable, Comparable<DelayTask> {

    private boolean cancelled;

    private long executeTime;

    public DelayTask(long executeTime) {
        this.executeTime = executeTime;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    /**
     * 取消该任务
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 该任务是否已经被取消
     */
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int compareTo(DelayTask another) {
        if (executeTime == another.executeTime) {
            return 0;
        } else {
            return executeTime > another.executeTime ? 1 : -1;
        }
    }

}
