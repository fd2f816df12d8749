/*
 * Contract for a handler of UDP messages: the dispatcher registers it under getMsgType() plus any
 * combined types and passes it the raw datagram.
 */
package com.valnonix.serv.udpserver.udpservice;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.UDPMsgType;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

public interface UDPServerProcessor {

	byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender, UDPMsgType msgType);

	UDPMsgType getMsgType();

	/**
	 * The empty default means a processor receives only its own type unless it overrides this.
	 */
	default UDPMsgType[] getCombinedMsgTypes() {
		return new UDPMsgType[]{};
	}
}
