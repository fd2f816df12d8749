/*
 * Handles record-list requests by logging them at debug level with the sender's address and
 * producing no reply.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserReqRecordListVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * User request audio record list.
 */
@Service
public class UserReqRecordListProcessor extends AbstractUDPServerProcessor<UserReqRecordListVO, String> {
    private static final Logger log = LoggerFactory.getLogger(UserReqRecordListProcessor.class);
    @Override
    protected String performMsgProcess(UserReqRecordListVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "record list req: {} from {}", msgInstance, sender);
        // No reply object is built; the method returns null every time.
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // This is the message type this processor reports as handled.
        return UDPServerEnums.UDPMsgType.RecordListReq;
    }
}
