/*
 * Handles object-management modify requests. An empty object list is treated as a query and a
 * non-empty one as an edit. After the sender's user id passes the inherited login check, an empty
 * request is filled with every stored radio, each converted to an object entry, and sent back. A
 * request that has entries is passed whole to RadioInfoService.update and echoed back. Both paths
 * return the same message instance they received.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.OperationObjectMgtVO;
import com.valnonix.serv.utils.CommUtils;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObjectEditProcessor extends AbstractUDPServerProcessor<OperationObjectMgtVO, OperationObjectMgtVO> {
    private final static Logger log = LoggerFactory.getLogger(ObjectEditProcessor.class);
    @Autowired
    RadioInfoService radioInfoService;
    @Override
    protected OperationObjectMgtVO performMsgProcess(OperationObjectMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("performMsgProcess >> {} from {}", msgInstance, sender);
        // A user id with no login session gets null instead of a reply object, and no radio data
        // is read or written.
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        // The empty list alone selects the read path; no separate query message type is involved
        // here.
        if (msgInstance.getObjectInfoVOS().isEmpty()) {
            log.debug("did not found edit objects,  will return all current object info list");
            List<RadioInfo> radioInfos = radioInfoService.queryAll();
            List<OperationObjectMgtVO.ObjectInfoVO> objectInfos = radioInfos.stream().map(r -> {
                // Each radio id is narrowed to a short. Type and channel pass 0 as the default to
                // CommUtils.getOrDefault and are then narrowed to a byte.
                OperationObjectMgtVO.ObjectInfoVO objectInfoVO = new OperationObjectMgtVO.ObjectInfoVO()
                        .setObjectId(r.getRadioId().shortValue())
                        .setObjectName(r.getRadioName())
                        .setObjectCity(r.getRadioCity())
                        .setObjectDesc(r.getRadioDesc())
                        .setObjectType(CommUtils.getOrDefault(r.getRadioType(), 0).byteValue())
                        .setChannelTags(CommUtils.getOrDefault(r.getRadioChannel(), 0).byteValue());
                return objectInfoVO;
            }).collect(Collectors.toList());
            msgInstance.setObjectInfoVOS(objectInfos);
            return msgInstance;
        }

        // do edit operation
        radioInfoService.update(msgInstance);
        // The reply is the unchanged request, so it carries what was sent and not a reload of the
        // stored radios.
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.OPObjMgtModify;
    }
}
