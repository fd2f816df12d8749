/*
 * Answers a push-to-talk request from a user with a call-object-control reply. The reply describes
 * one monitoring entry that pairs the requesting user with the target radio. It is registered with
 * the call listen service and then returned. The original PTT state is forwarded to the group
 * channel through the group control service. The listen registration has to come before the
 * reply's source id is cleared, and the group forward uses the ids from the incoming message, not
 * from the reply.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.udpserver.FusionRadioCallListenService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.ClientPTTCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User ptt control.
 * request ptt.
 */
@Service
public class UserPTTCtrlProcessor extends AbstractUDPServerProcessor<ClientPTTCtrlVO, UserCallObjectCtrlVO> {
    private final static Logger log = LoggerFactory.getLogger(UserPTTCtrlProcessor.class);

    @Autowired
    GroupCtrlService groupCtrlService;

    @Autowired
    FusionRadioCallListenService fusionRadioCallListenService;

    /**
     * Builds the reply from the incoming message, registers it, forwards the PTT state and returns
     * the reply. It never returns null.
     */
    @Override
    protected UserCallObjectCtrlVO performMsgProcess(ClientPTTCtrlVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "ptt ctrl: {} from: {}", msgInstance, sender);
        UDPServerEnums.AudioPktType audioPktType = UDPServerEnums.AudioPktType.of(msgInstance.getAudioPktType());
        UDPServerEnums.PTTStatus pttStatus = UDPServerEnums.PTTStatus.of(msgInstance.getPttStatus());
        // response object control by default
        UserCallObjectCtrlVO userCallObjectCtrlVO = new UserCallObjectCtrlVO();
        // The reply takes the CallObjectCtrl op code and message type, not the PTT ones, so the
        // client receives an object-control message in answer to its PTT request.
        userCallObjectCtrlVO.setOpCode(UDPServerEnums.UDPMsgType.CallObjectCtrl.opCode()).setMsgType(UDPServerEnums.UDPMsgType.CallObjectCtrl.msgType());
        userCallObjectCtrlVO.setSourceId(msgInstance.getSourceId()).setAudioPktType(msgInstance.getAudioPktType());
        // The single entry always asks for MONITORING with G729A audio and group id 0, whatever
        // audio type the client sent. The client's own type is copied only onto the outer message
        // at the line above.
        UserCallObjectCtrlVO.CallObjectInfo callObjectInfo = new UserCallObjectCtrlVO.CallObjectInfo().setCtrlType(UDPServerEnums.CallObjCtrlType.MONITORING.type()).setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type()).setOperateUserId(msgInstance.getSourceId()).setRadioId(msgInstance.getTargetId()).setGroupId((short) 0);
        userCallObjectCtrlVO.getCallObjectInfos().add(callObjectInfo);
        // The count byte matches the one entry just added to the list.
        userCallObjectCtrlVO.setCtrlObjCount((byte) 1);
        // 使能通话监听
        fusionRadioCallListenService.addOrUpdate(userCallObjectCtrlVO);
        // The source id is cleared only after registration, so the listen service receives the
        // real user id while the client receives 0.
        userCallObjectCtrlVO.setSourceId((short) 0);

        // msg to group channel.
        groupCtrlService.sendPTTCtrl(msgInstance.getSourceId(), msgInstance.getTargetId(), audioPktType, pttStatus);
        // retrun monitor object contrl.
        return userCallObjectCtrlVO;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.PTTCtrl;
    }
}
