/*
 * Contract for shortwave UDP handlers: process raw datagram bytes and report the message type
 * handled.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

public interface SWUdpMsgProcessor {
    byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender);

    SWEnums.SWMsgType getMsgType();
}
