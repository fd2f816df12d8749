/*
 * Handles time slot occupancy notifications by passing each decoded message unchanged to
 * VHFUdpService.addTimeSlotInfo and returning null.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFTimeSlotOccupancy;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * vhf time slot occupancy message 通知处理
 *
 */
@Service
public class VHFTimeSlotOccupancyProcessor extends AbstractVHFUdpMsgProcessor<VHFTimeSlotOccupancy, String> {
    private static final Logger log = LoggerFactory.getLogger(VHFTimeSlotOccupancyProcessor.class);

    private static final VHFEnums.VHFMsgType[] TYPES = {
            VHFEnums.VHFMsgType.Time_Slot_Occupancy
    };

    @Autowired
    VHFUdpService vhfUdpService;

    @Override
    protected String performMsgProcess(VHFTimeSlotOccupancy msgInstance, ChannelId channelId, InetSocketAddress sender,
                                       VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "time slot occupancy {} from {}", msgInstance, sender);
        // No checks are made here; whatever the decoder produced is what gets recorded.
        vhfUdpService.addTimeSlotInfo(msgInstance);
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        // This single type is the key under which the dispatcher registers this processor.
        return TYPES;
    }
}
