/*
 * Turns a call-object request into a call-object control reply for the same target. The reply is a
 * new UserCallObjectCtrlVO labelled with the CallObjectCtrl op code and message type. It carries a
 * zero source id plus the request's audio packet type and target id. Its object list and count
 * come from FusionGroupCallCtrlService for the request's target and source ids. The request is
 * only read, and no login check is made.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.FusionGroupCallCtrlService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectReqVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserCallObjectReqProcessor extends AbstractUDPServerProcessor<UserCallObjectReqVO, UserCallObjectCtrlVO> {
    private final static Logger log = LoggerFactory.getLogger(UserCallObjectReqProcessor.class);
    @Autowired
    FusionGroupCallCtrlService fusionGroupCallCtrlService;
    @Override
    protected UserCallObjectCtrlVO performMsgProcess(UserCallObjectReqVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "{} => {}, from {}", getMsgType(), msgInstance, sender);

        // get user call object from group call cluster info
        UserCallObjectCtrlVO userCallObjectCtrlVO = new UserCallObjectCtrlVO();
        // The reply's header names CallObjectCtrl, a different message type from the CallObjectReq
        // this processor is registered for.
        userCallObjectCtrlVO.setOpCode(UDPServerEnums.UDPMsgType.CallObjectCtrl.opCode())
                .setMsgType(UDPServerEnums.UDPMsgType.CallObjectCtrl.msgType());
        userCallObjectCtrlVO.setSourceId((short) 0)
                .setAudioPktType(msgInstance.getAudioPktType())
                .setTargetId(msgInstance.getTargetId());

        // The request's source id still feeds the lookup, even though the reply's own source id is
        // 0.
        List<UserCallObjectCtrlVO.CallObjectInfo> callObjectInfos = fusionGroupCallCtrlService.getCallObjs(msgInstance.getTargetId(), msgInstance.getSourceId());
        userCallObjectCtrlVO.setCallObjectInfos(callObjectInfos).setCtrlObjCount((byte) callObjectInfos.size());

        return userCallObjectCtrlVO;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.CallObjectReq;
    }
}
