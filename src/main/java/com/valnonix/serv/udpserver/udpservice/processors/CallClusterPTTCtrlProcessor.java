/*
 * Handles push-to-talk press and release for a call target, keeping one speaking target in
 * callClusterSpeakingId across all calls to this singleton bean and forwarding each accepted press
 * or release through groupCtrlService.sendPTTCtrl. After the switch, if the target is not already
 * being monitored and is a known radio that is not a cluster group, it builds a one-entry
 * CallObjectCtrl monitoring message, registers it with fusionRadioCallListenService and returns it
 * as the reply. Every other path returns null, so process sends nothing back.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.RadioInfoService;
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

@Service
public class CallClusterPTTCtrlProcessor extends AbstractUDPServerProcessor<ClientPTTCtrlVO, UserCallObjectCtrlVO> {
    private static final Logger log = LoggerFactory.getLogger(CallClusterPTTCtrlProcessor.class);
    /**
     * Returned as-is by getCombinedMsgTypes, so callers receive this shared array.
     */
    private static UDPServerEnums.UDPMsgType[] MSG_TYPES = new UDPServerEnums.UDPMsgType[]{
        UDPServerEnums.UDPMsgType.CallClusterPTTUp};
    /**
     * Target id currently holding the talk right; Integer.MIN_VALUE means no holder.
     */
    private int callClusterSpeakingId = Integer.MIN_VALUE;
    @Autowired
    GroupCtrlService groupCtrlService;
    @Autowired
    FusionRadioCallListenService fusionRadioCallListenService;
    @Autowired
    RadioInfoService radioInfoService;

    @Override
    protected UserCallObjectCtrlVO performMsgProcess(ClientPTTCtrlVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.info("CallClusterPTTCtrlProcessor>> {}, from {}", msgInstance, sender);

        /*
        There is only one official user's voice input in a group at a time. Users who get the right to speak first
        can release the microphone. There is no right to voice input until the user releases the microphone.
         */
        switch (msgType) {
            case CallClusterPTTDown:
                // Example: with no holder, a press for target 7 stores 7 and is forwarded; a
                // second press for 7 returns null without forwarding; a press for 9 while 7 holds
                // is forwarded and the holder stays 7.
                if (callClusterSpeakingId != Integer.MIN_VALUE &&
                        callClusterSpeakingId == msgInstance.getTargetId()) {
                    //group talking
                    log.error("group talking in progress!");
                    return null;
                } else {
                    if (callClusterSpeakingId == Integer.MIN_VALUE) {
                        callClusterSpeakingId = msgInstance.getTargetId();
                    }
                }

                // Audio packet type and PTT status arrive as raw codes and are mapped to enum
                // values before forwarding.
                groupCtrlService.sendPTTCtrl(msgInstance.getSourceId(), msgInstance.getTargetId(), UDPServerEnums.AudioPktType.of(msgInstance.getAudioPktType()), UDPServerEnums.PTTStatus.of(msgInstance.getPttStatus()));
                log.info("group talking(PTT) acquired!");
                break;
            case CallClusterPTTUp:
                // only the group that holds the talk releases it
                if (callClusterSpeakingId == msgInstance.getTargetId()) {
                    // A release for a different target still goes to sendPTTCtrl below; only the
                    // holder field stays as it was.
                    callClusterSpeakingId = Integer.MIN_VALUE;
                }

                groupCtrlService.sendPTTCtrl(msgInstance.getSourceId(), msgInstance.getTargetId(), UDPServerEnums.AudioPktType.of(msgInstance.getAudioPktType()), UDPServerEnums.PTTStatus.of(msgInstance.getPttStatus()));
                log.info("group talking(PTT) released!");
                break;
        }

        // Reached after any forwarded press or release, and for any message type the switch does
        // not name.
        if (!fusionRadioCallListenService.isRadioInMonitoring(msgInstance.getTargetId())) {
            //非全频监听需要
            RadioInfo radioInfo = radioInfoService.getById(msgInstance.getTargetId());
            // A missing radio record or a cluster-group radio ends here with a null reply.
            if (radioInfo != null && UDPServerEnums.ObjectType.ClusterGroup.typeCode() != radioInfo.getRadioType()) {
                UserCallObjectCtrlVO userCallObjectCtrlVO = new UserCallObjectCtrlVO();
                userCallObjectCtrlVO.setOpCode(UDPServerEnums.UDPMsgType.CallObjectCtrl.opCode())
                                    .setMsgType(UDPServerEnums.UDPMsgType.CallObjectCtrl.msgType());
                userCallObjectCtrlVO.setSourceId(msgInstance.getSourceId())
                                    .setAudioPktType(msgInstance.getAudioPktType());
                // The monitoring entry always uses the G729A audio type and group 0, while the
                // outer message keeps the packet's own audio type.
                UserCallObjectCtrlVO.CallObjectInfo callObjectInfo = new UserCallObjectCtrlVO.CallObjectInfo().setCtrlType(UDPServerEnums.CallObjCtrlType.MONITORING.type())
                                                                                                    .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                                                                                                    .setOperateUserId(msgInstance.getSourceId())
                                                                                                    .setRadioId(msgInstance.getTargetId())
                                                                                                    .setGroupId((short) 0);
                userCallObjectCtrlVO.getCallObjectInfos().add(callObjectInfo);
                // Count matches the one entry added just above.
                userCallObjectCtrlVO.setCtrlObjCount((byte) 1);

                // Registered while sourceId still holds the requesting user; it is zeroed only
                // afterwards, for the reply.
                fusionRadioCallListenService.addOrUpdate(userCallObjectCtrlVO);
                //server broadcast to all clients.
                userCallObjectCtrlVO.setSourceId((short) 0);
                return userCallObjectCtrlVO;
            }
        }

        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // Press type is reported here and release through getCombinedMsgTypes, matching the two
        // cases of the switch.
        return UDPServerEnums.UDPMsgType.CallClusterPTTDown;
    }

    @Override
    public UDPServerEnums.UDPMsgType[] getCombinedMsgTypes() {
        return MSG_TYPES;
    }
}
