/*
 * Forwards a user's audio packet to its destination. The route is chosen by the radio type that
 * RadioInfoService reports for the target id. Short-wave targets receive audio converted from
 * G729A to G711 through the short-wave UDP client. VHF groups receive the raw bytes with a mapped
 * audio type. Cluster groups fan the audio out to every active call object except the sender. No
 * path returns a reply, so the processor only relays.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.audio.AudioConvertorService;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.udpserver.FusionGroupCallCtrlService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserAudioPktVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.service.VHFUdpService;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User send audio pkt.
 */
@Service
public class UserSendAudioPktProcessor extends AbstractUDPServerProcessor<UserAudioPktVO, UserAudioPktVO> {
    private static final Logger log = LoggerFactory.getLogger(UserSendAudioPktProcessor.class);

    @Autowired
    SWUdpClient swUdpClient;

    @Autowired
    FusionGroupCallCtrlService fusionGroupCallCtrlService;

    @Autowired
    GroupCtrlService groupCtrlService;

    @Autowired
    RadioInfoService radioInfoService;

    @Autowired
    VHFUdpService vhfUdpService;


    @Autowired
    AudioConvertorService audioConvertorService;

    @Override
    protected UserAudioPktVO performMsgProcess(UserAudioPktVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER,"send audio pkt: {} from: {}", msgInstance, sender);
        // This parsed type is used only for the VHF mapping and for logging. The cluster path
        // passes on the raw byte from the message.
        UDPServerEnums.AudioPktType audioPktType = UDPServerEnums.AudioPktType.of(msgInstance.getAudioPktType());
        // The client-declared target type appears only in log lines. Routing uses the looked-up
        // radio type instead.
        UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(msgInstance.getTargetType());
        log.debug(MARKER, "will forward audio package to dest radio, audio type: {}, object type: {} from user: {}", audioPktType, objectType, msgInstance.getSourceId());
        // 处理转发逻辑
        // 1. 目标是短波台, TODO 短波台

        UDPServerEnums.ObjectType radioType = radioInfoService.getRadioType(msgInstance.getTargetId());
        // Switches on the type stored for the target id, so a client that declares the wrong
        // target type still gets the stored route.
        switch (radioType) {
            case UltraShortWave:
            // Both short-wave kinds share one path through fall-through.
            case ShortwaveCoastStation:
                // 转发至目标终端. 需要转化为特定编码的协议..
                // g729a to g711
                byte[] data = audioConvertorService.g729aToG711(msgInstance.getAudioData());
                // The packet is labelled G711 because the bytes were converted at the line above.
                // Sending the original G729A data under this label would mismatch.
                swUdpClient.sendAudioPkt(msgInstance.getTargetId(), SWEnums.SWAudioType.G711, data);
                break;
            case VHFGroup:
                // The user packet's numeric type code is reused as the VHF type code. The audio
                // bytes themselves are forwarded unconverted.
                VHFEnums.VHFAudioPktType vhfAudioPktType = VHFEnums.VHFAudioPktType.of(audioPktType.type());
                vhfUdpService.sendAudioPkt(msgInstance.getTargetId(), vhfAudioPktType, msgInstance.getAudioData());
                break;
            case ClusterGroup:
                //  获取当前正在呼叫的客体.
                List<UserCallObjectCtrlVO.CallObjectInfo> callObjectInfos = fusionGroupCallCtrlService.getCallObjs(msgInstance.getTargetId(), msgInstance.getSourceId());
                // send to inMemCache callObjects.
                callObjectInfos.stream().filter(c -> c.getRadioId()!=msgInstance.getSourceId()).forEach(objectInfo -> {
                    // Call objects whose radio id equals the sender's id were filtered out just
                    // before this, so the audio is not sent back to its source. Each remaining
                    // object gets the same payload and type byte.
                    groupCtrlService.sendAudioPkt(objectInfo, msgInstance.getAudioPktType(), msgInstance.getAudioData());
                });

                break;
            case Phone:
                // Phone targets are only logged. Nothing is sent.
                log.warn("unsupport forward audio from phone without joined in call group. pkt type: {}", msgInstance.getAudioPktType());
                break;
            default:
                // The log reports the client-declared object type, which can differ from the
                // radioType that actually fell through to this branch.
                log.error("unimplement not unsupported object type: {}", objectType);
                return null;
        }
        // Every handled route ends here with null, which matches the default branch.
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.SendUserAudioPkt;
    }
}
