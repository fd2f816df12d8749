/*
 * Handles Heartbeat_resp packets by storing the radio details they carry on the shared SWUdpClient
 * and forwarding the whole heartbeat to clients through GroupCtrlService. No reply is sent back to
 * the shortwave server.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWHeartBeatResp;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//收心跳包信息
@Service
public class SWHeartBeatProcessor extends AbstractSWUdpMsgProcessor<SWHeartBeatResp, String> {
    private static final Logger log = LoggerFactory.getLogger(SWHeartBeatProcessor.class);
    @Autowired
    GroupCtrlService groupCtrlService;

    @Override
    protected String performMsgProcess(SWHeartBeatResp msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "performMsgProcess>> msg: {}, from: {}", msgInstance, sender);
        // The client's stored radio details are replaced on every heartbeat before it is
        // forwarded, so the stored state and the forwarded packet come from the same message.
        swUdpClient.setRadioHeartbeatInfo(msgInstance.getSwRadioDetails());
        //向各client转发heart beat信息
        groupCtrlService.sendSWDetails2clients(msgInstance);
        // Returning null tells the base class not to encode a reply.
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Heartbeat_resp;
    }
}
