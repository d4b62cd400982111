/*
 * A node in the pipeline's doubly linked list that wraps one handler and flags whether it takes
 * inbound events, outbound events or both. Inbound lookups walk next toward the tail and outbound
 * lookups walk prev toward the head. Both skip nodes of the other direction and return null once
 * they run off the end of the list. Subclasses supply the handler.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;

/**
 * ChannelHandler
 * └─> ChannelHandlerContext
 * └─> ChannelPipeline
 * ├─> Channel
 * └─> ChannelHandler
 */
public abstract class ChannelHandlerContext {

    /**
     * The pipeline sets prev and next directly within the package. volatile makes link changes
     * visible to other threads.
     */
    volatile ChannelHandlerContext prev;

    volatile ChannelHandlerContext next;

    protected ChannelPipeline pipeline;

    private boolean inbound;

    private boolean outbound;

    public ChannelHandlerContext(ChannelPipeline pipeline, String name, boolean inbound, boolean outbound) {
        this.pipeline = pipeline;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    /**
     * 返回ChannelPipeline中的前一个ChannelHandlerContext
     */
    public ChannelHandlerContext prev() {
        return prev;
    }

    /**
     * 返回ChannelPipeline中的后一个ChannelHandlerContext
     */
    public ChannelHandlerContext next() {
        return next;
    }

    /**
     * 获取下一个ChannelInboundHandler
     */
    public ChannelHandlerContext nextInboundContext() {
        // The walk starts at this node but moves before testing, so this context itself is never
        // returned. For example, with head, A (outbound only), B (inbound) and tail, calling this
        // on head returns B.
        ChannelHandlerContext ctx = this;
        do {
            ctx = ctx.next();
            if (ctx == null) {
                return null;
            }
        } while (!ctx.inbound());
        return ctx;
    }

    /**
     * 获取前一个ChannelOutboundHandler
     */
    public ChannelHandlerContext nextOutboundContext() {
        // Outbound events travel toward the head, so this walk follows prev instead of next.
        ChannelHandlerContext ctx = this;
        do {
            ctx = ctx.prev();
            if (ctx == null) {
                return null;
            }
        } while (!ctx.outbound());
        return ctx;
    }

    public InboundHandler nextInboundHandler() {
        ChannelHandlerContext ctx = nextInboundContext();
        // The cast relies on a context flagged inbound holding an InboundHandler. Any other
        // handler type throws ClassCastException.
        return ctx == null ? null : (InboundHandler) ctx.handler();
    }

    public OutboundHandler nextOutboundHandler() {
        ChannelHandlerContext ctx = nextOutboundContext();
        return ctx == null ? null : (OutboundHandler) ctx.handler();
    }

    /**
     * 该ChannelHandler是否可以处理inbound事件
     */
    public boolean inbound() {
        return inbound;
    }

    /**
     * 该ChannelHandler是否可以处理outbound事件
     */
    public boolean outbound() {
        return outbound;
    }

    /**
     * 关联的Channel对象
     */
    public Channel channel() {
        return pipeline.channel();
    }

    public abstract ChannelHandler handler();

}
