/*
 * Records each user heartbeat by passing the user id, sender address and channel id to
 * FusionServChannelGroupService.updateClient. It builds no reply and always returns null.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.FusionServChannelGroupService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerService;
import com.valnonix.serv.udpserver.udpservice.vos.UserHeartbeatVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserHeartbeatProcessor extends AbstractUDPServerProcessor<UserHeartbeatVO, String> {
    private final static Logger log = LoggerFactory.getLogger(UserHeartbeatProcessor.class);

    @Autowired
    FusionServChannelGroupService fusionServChannelGroupService;
    @Autowired
    UDPServerService udpServerService;


    @Override
    protected String performMsgProcess(UserHeartbeatVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "received user heartbeat message: {} from {}", msgInstance, sender);
        // No login check is made first, so any user id carried in a heartbeat reaches updateClient
        // along with the packet's actual sender address.
        fusionServChannelGroupService.updateClient(msgInstance.getUserId(), sender, channelId);

        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.UsrHeartbeat;
    }

    @Override
    protected boolean decodeWithCRC() {
        // heartbeat messages are decoded without CRC
        return false;
    }
}
