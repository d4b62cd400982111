/*
 * Owns a channel's handler chain between fixed head and tail contexts and drives connecting,
 * reading, writing and closing through it on the channel's NioEventLoop. connect runs on the loop:
 * it initializes the channel, then asks the outbound handler nearest the tail to connect. An
 * immediate connect enables OP_READ and succeeds the future. Otherwise the future is kept in
 * connectFuture with a timeout task until finishConnect, the timeout or fireChannelInactive
 * completes it. Writes and closes enter at the tail and move toward the head, and inbound events
 * go to the first inbound context after the head. connectFuture and connectTimeoutTask are not
 * locked.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.os.SystemClock;
import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public class ChannelPipeline {

    private Channel channel;
    private NioEventLoop eventLoop;

    private HeadContext head;
    private TailContext tail;

    private ChannelFuture connectFuture;
    private DelayTask connectTimeoutTask;

    public ChannelPipeline(Channel channel, NioEventLoop eventLoop) {
        this.channel = channel;
        this.eventLoop = eventLoop;

        head = new HeadContext(this);
        tail = new TailContext(this);

        // head and tail are linked directly to each other, so handlers added later always sit
        // between these two fixed ends.
        head.next = tail;
        tail.prev = head;
    }

    /**
     * 返回关联的Channel
     */
    public Channel channel() {
        return channel;
    }

    /**
     * 添加到第一个ChannelHandler后面(自定义ChannelHandler链表头)
     */
    public void addFirst(String name, ChannelHandler controller) {
        // The new node is inserted right after head. Its own links are set before its neighbours
        // are re-pointed. For example, head-A-tail becomes head-B-A-tail after addFirst(B).
        ChannelHandlerContext context = new DefaultChannelHandlerContext(this, name, controller);
        controller.attachContext(context);
        context.next = head.next;
        context.prev = head;
        head.next.prev = context;
        head.next = context;
    }

    /**
     * 添加到最后一个ChannelHandler前面(自定义ChannelHandler链表尾)
     */
    public void addLast(String name, ChannelHandler controller) {
        // The new node is inserted right before tail. For example, head-A-tail becomes
        // head-A-B-tail after addLast(B).
        ChannelHandlerContext context = new DefaultChannelHandlerContext(this, name, controller);
        controller.attachContext(context);
        context.next = tail;
        context.prev = tail.prev;
        tail.prev.next = context;
        tail.prev = context;
    }

    /**
     * 连接Socket服务器
     */
    public ChannelFuture connect(final String host, final int port, final SparseArray<Object> options, final ChannelInitializer initializer, final long connectionTimeout) {
        final ChannelFuture channelFuture = new ChannelFuture(channel);

        eventLoop.execute(new Runnable() {
            @Override
            public void run() {
                // A non-null connectFuture means an earlier connect is still pending. The new
                // request fails at once instead of replacing it.
                if (connectFuture != null) {
                    channelFuture.setFailure(new ChannelException("Already in connection progress"));
                    return;
                }

                try {
                    initChannel(options, initializer);
                } catch (Throwable t) {
                    // If init or handler setup throws, the channel is closed before the future is
                    // failed.
                    channel.close();
                    channelFuture.setFailure(t);
                    return;
                }

                InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
                doConnect(remoteAddress, channelFuture, connectionTimeout);
            }
        });

        return channelFuture;
    }

    /**
     * 连接完成
     */
    public void finishConnect() {
        try {
            // If finishing the connect throws, the catch fails the pending future. The finally
            // block drops the timeout and the pending future on both paths.
            channel.socket().finishConnect();
            fulfillConnectFuture(null);

            // Reading is switched on only when the socket reports itself active after connecting.
            if (channel.socket().isActive()) {
                beginRead();
            }
        } catch (Throwable t) {
            fulfillConnectFuture(t);
        } finally {
            if (connectTimeoutTask != null) {
                connectTimeoutTask.cancel();
                connectTimeoutTask = null;
            }
            connectFuture = null;
        }
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (eventLoop.inEventLoop()) {
            // Close enters at the tail and goes to the nearest outbound handler toward the head.
            // The close future created here is not returned to the caller.
            tail.nextOutboundHandler().close(new ChannelFuture(channel));
        } else {
            Utils.executeIn(eventLoop, new Runnable() {

                @Override
                public void run() {
                    tail.nextOutboundHandler().close(new ChannelFuture(channel));
                }
            });
        }
    }

    /**
     * 出现异常
     */
    public void fireChannelException(Throwable t) {
        head.exceptionCaught(t);
    }

    /**
     * 写入
     */
    public ChannelFuture writeAndFlush(Object msg) {
        // The future is returned before the write runs on the loop. The WriteTask starts its
        // search from the tail.
        ChannelFuture future = new ChannelFuture(channel);
        WriteTask task = new WriteTask(tail, msg, future);
        Utils.executeIn(eventLoop, task);

        return future;
    }

    public NioEventLoop eventLoop() {
        return eventLoop;
    }

    void fireChannelRead(ByteBuffer msg) {
        // Only the first inbound handler after head is called here. Passing the event further is
        // left to that handler.
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelRead(msg);
        }
    }

    void fireChannelReadComplete() {
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelReadComplete();
        }
    }

    void fireChannelInactive() {
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelInactive();
        }

        // Losing the connection also cancels a pending connect timeout and fails a pending connect.
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        // Does nothing when no connect is pending.
        fulfillConnectFuture(new ConnectException("connection closed"));
    }

    private void initChannel(SparseArray<Object> options, ChannelInitializer initializer) throws Exception {
        channel.init(options);
        initializer.addControllers(this);
    }

    /**
     * 连接Socket服务器
     */
    private void doConnect(SocketAddress remoteAddress, ChannelFuture connectFuture, long connectionTimeout) {
        ChannelHandlerContext ctx = tail.nextOutboundContext();
        if (ctx != null) {
            try {
                // A true return is treated as connected at once. A false return means completion
                // arrives later through finishConnect or the timeout.
                boolean success = ((OutboundHandler) ctx.handler()).connect(remoteAddress);
                if (success) {
                    beginRead();
                    connectFuture.setSuccess(null);
                } else {
                    // The parameter shadows the field. This line stores it as the pending connect.
                    this.connectFuture = connectFuture;
                    addConnectTimeoutTask(connectionTimeout);
                }
            } catch (Exception e) {
                connectFuture.setFailure(e);
            }
        }
    }

    private void fulfillConnectFuture(Throwable t) {
        // The field is cleared before the future is completed, so a second caller, such as a
        // timeout firing after the connection dropped, finds null and does nothing.
        ChannelFuture connectFuture = this.connectFuture;
        this.connectFuture = null;

        if (connectFuture != null) {
            if (t != null) {
                connectFuture.setFailure(t);
            } else {
                connectFuture.setSuccess(null);
            }
        }
    }

    private void addConnectTimeoutTask(long connectionTimeout) {
        // A newer timeout replaces an older one. The old task is only flagged as cancelled, so it
        // must check the flag when it runs.
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
        }

        // The deadline is absolute on the elapsedRealtime clock. For example, with a current
        // reading of 10000 and a timeout of 5000, executeTime is 15000.
        connectTimeoutTask = new DelayTask(SystemClock.elapsedRealtime() + connectionTimeout) {
            @Override
            public void run() {
                // cancel only sets a flag, so the loop may still run a cancelled task. This check
                // turns that run into a no-op.
                if (!isCancelled()) {
                    fulfillConnectFuture(new ConnectException("connect timeout"));
                }
            }
        };
        eventLoop.postDelayed(connectTimeoutTask);
    }

    private void beginRead() {
        try {
            SelectionKey key = channel.selectionKey();
            // An invalid key means the channel's registration has ended, so there is nothing to
            // enable.
            if (!key.isValid()) {
                return;
            }

            int interestOps = key.interestOps();
            // OP_READ is added with a bitwise OR only when missing, so any other interest bits
            // stay set.
            if ((interestOps & SelectionKey.OP_READ) == 0) {
                key.interestOps(interestOps | SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            // The exception is reported to the handler chain through a task posted to the loop,
            // while the channel is closed right away.
            eventLoop.execute(new Runnable() {
                @Override
                public void run() {
                    head.exceptionCaught(e);
                }
            });
            channel.close();
        }
    }

    private class WriteTask implements Runnable {

        private ChannelHandlerContext ctx;

        private Object msg;

        private ChannelFuture future;

        public WriteTask(ChannelHandlerContext ctx, Object msg, ChannelFuture future) {
            this.ctx = ctx;
            this.msg = msg;
            this.future = future;
        }

        @Override
        public final void run() {
            try {
                write(ctx, msg, future);
            } finally {
                // The fields are dropped after the write so the task object keeps no references to
                // the message or the future.
                ctx = null;
                msg = null;
                future = null;
            }
        }

        protected void write(ChannelHandlerContext ctx, Object msg, ChannelFuture future) {
            // A write on an inactive socket fails its future immediately and never reaches the
            // handlers.
            if (!channel.socket().isActive()) {
                future.setFailure(Utils.cannotWriteException(channel));
                return;
            }

            // Starting from the tail context, this finds the outbound handler nearest the tail.
            OutboundHandler outboundHandler = ctx.nextOutboundHandler();
            if (outboundHandler != null) {
                outboundHandler.writeAndFlush(msg, future);
            }
        }
    }

}
