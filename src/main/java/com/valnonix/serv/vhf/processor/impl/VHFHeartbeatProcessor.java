/*
 * Uses each heartbeat response from the VHF server as a tick for periodic refreshes. When
 * VHFUdpService says a refresh is due, it sends a team query or a relay station list request. It
 * never replies to the heartbeat itself.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFHeartBeat;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VHFHeartbeatProcessor extends AbstractVHFUdpMsgProcessor<VHFHeartBeat, VHFHeartBeat> {

    private final static Logger log = LoggerFactory.getLogger(VHFHeartbeatProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.Heartbeat_Resp};

    @Autowired
    VHFUdpService vhfUdpService;

    @Override
    protected VHFHeartBeat performMsgProcess(VHFHeartBeat msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "recevied heartbeaat resp: {} from {}", msgInstance, sender);
        // The two checks are independent, so one heartbeat can trigger both requests; the due
        // times are decided inside VHFUdpService.
        if (vhfUdpService.isTime2updateTeamsInfo()) {
            log.info(MARKER, "start to refresh time info from vhf server");
            vhfUdpService.sendSqlCmd(VHFEnums.SQLAction.Query, "select * from t_Team", null);
        }

        if (vhfUdpService.isTime2updateRelayStationList()) {
            log.info(MARKER, "start to refresh relay station from vhf server");
            vhfUdpService.reqRelayStationList();
        }
        // A null return means process encodes nothing for the sender.
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
