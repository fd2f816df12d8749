/*
 * Accepts Refresh_Serv_Info packets from the VHF server only to log them; the decoded
 * VHFRefreshServInfoResp is neither stored nor answered.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.vo.VHFRefreshServInfoResp;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class VHFRefreshServerInfoProcessor extends AbstractVHFUdpMsgProcessor<VHFRefreshServInfoResp, String> {
    private final static Logger log = LoggerFactory.getLogger(VHFRefreshServerInfoProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.Refresh_Serv_Info};

    @Override
    protected String performMsgProcess(VHFRefreshServInfoResp msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        // Only the sender address is logged, not the message contents.
        log.debug(MARKER, "refresh server info resp from {}", sender);
        // Null makes process skip encoding, so the server gets no reply.
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
