/*
 * Wraps raw bytes, or objects encoded through the shared OBJECT_MAPPER, into Netty buffers and
 * addresses them as outgoing DatagramPackets; convert2packet chains pack2byteBuf with the packet
 * constructor.
 */
package com.valnonix.serv.utils;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

public class UDPUtils {

    public static final ByteArrayObjectMapper OBJECT_MAPPER = new ByteArrayObjectMapperImpl();

    public static DatagramPacket datagramPacket(byte[] msg, InetSocketAddress inetSocketAddress) {
        // Unpooled.wrappedBuffer shares msg instead of copying it, so changing msg before the
        // packet is written changes what is sent.
        ByteBuf dataBuf = Unpooled.wrappedBuffer(msg);
        return new DatagramPacket(dataBuf, inetSocketAddress);
    }

    public static ByteBuf pack2byteBuf(Object instance, boolean withCRC) {
        // withCRC is passed straight to the mapper's encode, and the returned array is wrapped
        // without a copy in the same way.
        final byte[] data = OBJECT_MAPPER.encode(instance, withCRC);
        return Unpooled.wrappedBuffer(data);
    }

    public static DatagramPacket convert2packet(Object msg, boolean withCRC, InetSocketAddress inetSocketAddress) {
        return new DatagramPacket(pack2byteBuf(msg, withCRC), inetSocketAddress);
    }
}
