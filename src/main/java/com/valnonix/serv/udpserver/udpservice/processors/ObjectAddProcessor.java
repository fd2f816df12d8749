/*
 * Inserts a radio object from an operator packet when the packet's userId has a logged-in session,
 * and echoes the same packet back as the reply; otherwise it returns null and nothing is sent.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.OperationObjectMgtVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObjectAddProcessor extends AbstractUDPServerProcessor<OperationObjectMgtVO, OperationObjectMgtVO> {
    private static final Logger log = LoggerFactory.getLogger(ObjectAddProcessor.class);

    @Autowired
    RadioInfoService radioInfoService;

    @Override
    protected OperationObjectMgtVO performMsgProcess(OperationObjectMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("performMsgProcess >> {} from {}", msgInstance, sender);
        // The check uses the userId inside the packet, not the sender address.
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        radioInfoService.insert(msgInstance);
        // The reply is the same instance given to insert; process encodes it with the base class
        // CRC setting.
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.OPObjMgtAdd;
    }
}
