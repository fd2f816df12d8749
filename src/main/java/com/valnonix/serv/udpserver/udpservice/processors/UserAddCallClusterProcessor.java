/*
 * Adds or updates a call cluster for a logged-in source and replies with the resulting call-object
 * list for the target. The request first goes to FusionGroupCallCtrlService. The same instance is
 * then rewritten with the cluster's call objects, a zero source id and a matching count. That
 * rewritten instance is handed to FusionRadioCallListenService and returned.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.FusionGroupCallCtrlService;
import com.valnonix.serv.udpserver.FusionRadioCallListenService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAddCallClusterProcessor extends AbstractUDPServerProcessor<UserCallObjectCtrlVO, UserCallObjectCtrlVO> {
    private final static Logger log = LoggerFactory.getLogger(UserAddCallClusterProcessor.class);
    @Autowired
    FusionGroupCallCtrlService fusionGroupCallCtrlService;
    @Autowired
    FusionRadioCallListenService fusionRadioCallListenService;


    @Override
    protected UserCallObjectCtrlVO performMsgProcess(UserCallObjectCtrlVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("add to call object cluster: {} from {}", msgInstance, sender);
        // Login is checked on the source id rather than on a separate user id field; a source with
        // no session gets null.
        if (!userSessionService.hasLogin(msgInstance.getSourceId())) {
            log.error("user: {} did not login", msgInstance.getSourceId());
            return null;
        }
        fusionGroupCallCtrlService.addOrUpdate(msgInstance);
        // use msgInstance to set up new obj call obj list
        List<UserCallObjectCtrlVO.CallObjectInfo> callObjectInfos = fusionGroupCallCtrlService.getCallObjs(msgInstance.getTargetId(), msgInstance.getSourceId());
        msgInstance.setCallObjectInfos(callObjectInfos)
                .setSourceId((short) 0)
                .setCtrlObjCount((byte) callObjectInfos.size());
        // The listen service receives the rewritten message, so it sees the new object list and
        // the zeroed source id.
        fusionRadioCallListenService.addOrUpdate(msgInstance);
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.AddCallCluster;
    }
}
