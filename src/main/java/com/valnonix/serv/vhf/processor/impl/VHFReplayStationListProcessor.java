/*
 * Handles the relay station list from the VHF server. A list with status 1 is cached in
 * VHFUdpService and then pushed to clients through GroupCtrlService. Any other status is logged
 * and dropped, and no reply goes back to the server.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFRelayStationInfo;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VHFReplayStationListProcessor extends AbstractVHFUdpMsgProcessor<VHFRelayStationInfo, String> {

    private final static Logger log = LoggerFactory.getLogger(VHFReplayStationListProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.RELAY_STATION_LIST};

    @Autowired
    VHFUdpService vhfUdpService;

    @Autowired
    GroupCtrlService groupCtrlService;

    @Override
    protected String performMsgProcess(VHFRelayStationInfo msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "received relay station list from: {}", sender);
        // Status 1 is the only value accepted; for any other, neither the cache nor the clients
        // are touched.
        if (msgInstance.getStatus() != 1) {
            log.error(MARKER, "invalid data structure: {}", msgInstance);
            return null;
        }

        // Caching comes first, so the service holds the new list before clients are sent it.
        vhfUdpService.cacheRelayStations(msgInstance.getVhfRelayStationVOS());
        /*
         * 中继台信息向客户端发送
         */
        groupCtrlService.sendRelatStationInfo2client(msgInstance.getVhfRelayStationVOS());
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
