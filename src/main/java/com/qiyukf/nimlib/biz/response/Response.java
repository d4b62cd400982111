/*
 * Base type for decoded server replies, built on the packet header. Success, result code, serial
 * id and command id all come from the header, with fixed defaults when no header is set. Raw holds
 * an unparsed header and body, and errorResponse makes one for a request that never got a reply.
 */
package com.qiyukf.nimlib.biz.response;

import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

public abstract class Response {

    protected PacketHeader header;


    public PacketHeader getHeader() {
        return header;
    }


    public void setHeader(PacketHeader header) {
        this.header = header;
    }


    public abstract Unpack unpackBody(Unpack unpack) throws Exception;


    public boolean hasBody() {
        // By default only successful replies are unpacked. Subclasses override unpackOnError to
        // unpack error replies too.
        return unpackOnError() || isSuccess();
    }


    protected boolean unpackOnError() {
        return false;
    }


    public boolean isSuccess() {
        return header != null && header.getResCode() == 200;
    }


    public boolean isOfflineMsg() {
        // A serial id of 0 marks a message the server pushed on its own, not a reply to a request.
        return header != null && header.getSerialId() == 0;
    }


    public short serialid() {
        return header != null ? header.getSerialId() : 0;
    }


    public byte commandid() {
        return header != null ? header.getCommandId() : 0;
    }


    public short getResCode() {
        // With no header the code is 500, so isSuccess is false.
        return header != null ? header.getResCode() : 500;
    }


    public static final class Raw {


        public PacketHeader header;

        public Unpack body;


        public static Raw errorResponse(PacketHeader requestHeader, short errorCode) {
            Raw res = null;
            // Returns null when there is no request header.
            if (requestHeader != null) {
                res = new Raw();
                res.header = requestHeader.duplicate();
                res.header.setResCode(errorCode);
            }
            return res;
        }
    }
}
