/*
 * Turns a GPS report from the VHF server into a string map and hands it to VHFUdpService, keyed by
 * radio ID. The base class decodes the packet into VHFGPSInfo before performMsgProcess runs, and
 * nothing is sent back.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFGPSInfo;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VHFGPSInfoProcessor extends AbstractVHFUdpMsgProcessor<VHFGPSInfo, String> {

    private final static Logger log = LoggerFactory.getLogger(VHFGPSInfoProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.GPS_Info_Resp};

    @Autowired
    VHFUdpService vhfUdpService;

    @Override
    protected String performMsgProcess(VHFGPSInfo msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "server return gps info: {} from {}", msgInstance, sender);
        // Fields are read by position, so the array needs at least eight entries; a shorter one
        // throws ArrayIndexOutOfBoundsException before the service is called. Index 0, the radio
        // ID, is also the update key.
        String[] gpsInfo = msgInstance.getGpsInfo();
        Map<String, String> map = new HashMap<>();
        map.put("radioID", gpsInfo[0]);
        map.put("currentRepeaterID", gpsInfo[1]);
        map.put("longitude", gpsInfo[2]);
        map.put("latitude", gpsInfo[3]);
        map.put("altitude", gpsInfo[4]);
        map.put("speed", gpsInfo[5]);
        map.put("direction", gpsInfo[6]);
        map.put("gps_time", gpsInfo[7]);
        vhfUdpService.updateGPSInfo(gpsInfo[0], map);
        // Returning null tells process to send no reply.
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
