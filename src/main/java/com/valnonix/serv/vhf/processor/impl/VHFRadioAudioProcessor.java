/*
 * Forwards each decoded Radio_Audio packet from the VHF server to GroupCtrlService for broadcast,
 * and sends nothing back to the sender.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.vo.VHFRadioAudio;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VHFRadioAudioProcessor extends AbstractVHFUdpMsgProcessor<VHFRadioAudio, String> {
    private final static Logger log = LoggerFactory.getLogger(VHFRadioAudioProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.Radio_Audio};

    @Autowired
    GroupCtrlService groupCtrlService;

    @Override
    protected String performMsgProcess(VHFRadioAudio msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        // Logged at info level, so every audio packet leaves a log line.
        log.info(MARKER, "received VHD radio audio package from {}", sender);
        // The decoded VHFRadioAudio object is passed on as is; no field is read or checked here
        // before the broadcast call.
        groupCtrlService.vhfAudioBroadcast(msgInstance);
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
