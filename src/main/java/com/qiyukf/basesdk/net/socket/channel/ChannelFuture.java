/*
 * Tracks the outcome of one asynchronous channel operation and calls its registered listeners when
 * the outcome is set. The state is the result, the failure cause, the listener list and a notified
 * flag, all guarded by this object's monitor. setSuccess, setFailure and cancel record the
 * outcome, then call onComplete on a copy of the listener list on the channel's event loop,
 * posting a task there when called from another thread. A listener added after notification is
 * called on its own so it still sees the outcome. Once CANCELED is stored, later setSuccess and
 * setFailure calls are ignored.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ChannelFuture譬如异步地建立一个SocketChannel，可以返回一个ChannelFuture对象，
 * 然后接口调用者可以在该ChannelFuture对象上添加一个ChannelListener侦听器，
 * 用来在SocketChannel建立成功或者失败的情况下，都能接收到回调通知，然后做一些事情。
 * <p/>
 * ChannelListener是ChannelFuture的事件侦听器，可以注册到ChannelFuture上。一旦ChannelFuture
 * 触发事件的时候，ChannelFuture会接着对已经注册的ChannelListener进行回调处理。
 * <p/>
 * 1. 初始化一个Future对象
 * 2. 业务对象与Future对象绑定
 * 3. setSuccess/setFailure/isSuccess/addListener/notifyListeners
 */
public class ChannelFuture {

    /**
     * SUCCESS stands in for a null result so that isDone can tell a finished operation from a
     * pending one. CANCELED is a marker that is compared by identity.
     */
    private static final Result SUCCESS = new Result("SUCCESS");
    private static final Result CANCELED = new Result("CANCELED");

    private Channel channel;

    private NioEventLoop eventLoop;

    private Object result;

    private Throwable cause;

    private List<ChannelListener> listeners;

    /**
     * Set by the first notification run. addListener reads it to decide whether a new listener
     * missed that broadcast.
     */
    private boolean notified;

    public ChannelFuture(Channel channel) {
        this.channel = channel;
        this.eventLoop = channel.pipeline().eventLoop();
    }

    /**
     * 返回关联的Channel
     */
    public Channel channel() {
        return channel;
    }

    /**
     * 添加监听
     */
    public void addListener(ChannelListener listener) {
        // late is decided under the lock, but the callback runs after the lock is released, so
        // listener code never runs while holding this monitor. A listener equal to one already
        // registered is ignored and is not called again.
        boolean late = false;
        synchronized (this) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                late = notified;
            }
        }
        if (late) {
            notifyLateListener(listener);
        }
    }

    /**
     * 移除监听
     */
    public synchronized void removeListener(ChannelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 设置操作成功，并更新结果对象
     */
    public void setSuccess(Object result) {
        synchronized (this) {
            if (this.result == CANCELED) {
                return;
            }
            // Mapping null to SUCCESS makes isDone true. Clearing cause makes isSuccess true even
            // if an earlier setFailure ran.
            this.result = result == null ? SUCCESS : result;
            this.cause = null;
        }
        notifyListeners();
    }

    /**
     * 设置操作失败，并更新结果对象
     */
    public void setFailure(Throwable cause) {
        synchronized (this) {
            if (this.result == CANCELED) {
                return;
            }
            // result is left as it is, so isDone turns true through cause. A null cause leaves
            // isDone false unless a result was already set.
            this.cause = cause;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        if (eventLoop.inEventLoop()) {
            notifyListeners0();
        } else {
            Utils.executeIn(eventLoop, new Runnable() {
                @Override
                public void run() {
                    notifyListeners0();
                }
            });
        }
    }

    private void notifyListeners0() {
        List<ChannelListener> snapshot;
        synchronized (this) {
            notified = true;
            if (listeners == null) {
                return;
            }
            // Listeners are copied under the lock and called outside it, so a callback can add or
            // remove listeners without disturbing the loop.
            snapshot = new ArrayList<>(listeners);
        }

        for (ChannelListener listener : snapshot) {
            listener.onComplete(this);
        }
    }

    private void notifyLateListener(final ChannelListener listener) {
        // The late listener is called only if an outcome exists.
        if (!isDone()) {
            return;
        }

        if (eventLoop.inEventLoop()) {
            listener.onComplete(this);
        } else {
            Utils.executeIn(eventLoop, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ChannelFuture.this);
                }
            });
        }
    }

    /**
     * 判断操作已经完成
     */
    public boolean isDone() {
        // Reads both fields without taking the lock.
        return result != null || cause != null;
    }

    /**
     * 判断完成的操作是成功的
     */
    public boolean isSuccess() {
        // This does not check isDone: a fresh future with neither a result nor a cause also
        // returns true. Call isDone to tell these cases apart.
        return (cause == null) && (result != CANCELED);
    }

    /**
     * 取消操作
     */
    public boolean cancel() {
        // The fast check skips the lock. The check is repeated under the lock so that a completion
        // racing with this call wins and cancel returns false.
        if (isDone()) {
            return false;
        }

        synchronized (this) {
            if (isDone()) {
                return false;
            }
            this.result = CANCELED;
        }

        notifyListeners();
        return true;
    }

    private static final class Result {
        String name;

        Result(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "ChannelFutureResult " + name;
        }
    }
}
