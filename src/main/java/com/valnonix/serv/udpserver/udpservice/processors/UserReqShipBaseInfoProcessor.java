/*
 * Accepts ship base info requests, logs each one as an error naming its message type, and produces
 * no reply.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserShipBaseInfo;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * User request ship base info.
 */
@Service
public class UserReqShipBaseInfoProcessor extends AbstractUDPServerProcessor<UserShipBaseInfo, UserShipBaseInfo> {
    private final static Logger log = LoggerFactory.getLogger(UserReqShipBaseInfoProcessor.class);

    @Override
    protected UserShipBaseInfo performMsgProcess(UserShipBaseInfo msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        // The log line uses no marker and runs at error level, so every request of this type shows
        // up in the error log.
        log.error("did not found implement for {}", getMsgType());
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // This is the message type this processor reports as handled.
        return UDPServerEnums.UDPMsgType.ShipBaseInfo;
    }
}
