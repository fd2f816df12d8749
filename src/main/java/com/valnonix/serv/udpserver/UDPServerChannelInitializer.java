/*
 * Installs the one shared UDPServerHandler instance as the only pipeline handler of each datagram
 * channel, which the handler's Sharable annotation permits.
 */
package com.valnonix.serv.udpserver;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.DatagramChannel;

public class UDPServerChannelInitializer extends ChannelInitializer<DatagramChannel> {

    UDPServerHandler udpServerHandler;

    public UDPServerChannelInitializer(UDPServerHandler udpServerHandler) {
        this.udpServerHandler = udpServerHandler;
    }

    @Override
    protected void initChannel(DatagramChannel channel) throws Exception {
        channel.pipeline().addLast(
                udpServerHandler);
    }
}
