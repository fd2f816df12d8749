/*
 * Relays group-call audio and PTT (push-to-talk) control between shortwave, VHF, client, SIP
 * client and phone endpoints, and pushes shortwave and relay-station status to clients. Incoming
 * VHF and shortwave packets enter vhfAudioBroadcast and swAudioBroadcast. These either fan the
 * audio out to every other member of the sender's cluster, converting it for most destination
 * types, or forward it to users listening to that radio. Both methods record per-sender activity
 * in clusterActivityTrackMap and PTT state in clusterPTTStatusMap. isClusterTalking reads both
 * maps, and the scheduled checkCluster releases PTT for senders silent for three seconds and drops
 * their activity entries. Every PTT command in this class ends in performSendPTTCmd, which maps a
 * generic PTT status onto the shortwave or VHF transport.
 */
package com.valnonix.serv.group;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.valnonix.serv.audio.AudioConvertorService;
import com.valnonix.serv.audio.convertor.AudioDataProcessor;
import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.entity.ClusterInfo;
import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.service.ClusterInfoService;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.service.UserInfoService;
import com.valnonix.serv.service.UserSessionService;
import com.valnonix.serv.service.VADDectorService;
import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWHeartBeatResp;
import com.valnonix.serv.shortwave.vo.SWSendAudioPkt;
import com.valnonix.serv.udpserver.FusionRadioCallListenService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerSender;
import com.valnonix.serv.udpserver.udpservice.vos.ClusterRadioInfoPO;
import com.valnonix.serv.udpserver.udpservice.vos.ShortwaveStatus;
import com.valnonix.serv.udpserver.udpservice.vos.UserAudioPktVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserRelayStationStatusVO;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFRadioAudio;
import com.valnonix.serv.vhf.vo.VHFRelayStationVO;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton by default, so the flag, counter and timestamp fields below are shared by
 * every caller, including the parallel stream workers and the scheduler thread.
 */
@Service
public class GroupCtrlService {
    private static final Logger log = LoggerFactory.getLogger(GroupCtrlService.class);
    /**
     * Log statements that pass this marker carry the GROUP marker name, so group-call traffic can
     * be filtered separately in the log configuration.
     */
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("GROUP"));

    @Autowired
    SWUdpClient swUdpClient;
    @Autowired
    RadioInfoService radioInfoService;
    @Autowired
    UDPServerSender udpServerSender;
    @Autowired
    UserInfoService userInfoService;
    @Autowired
    VHFUdpService vhfUdpService;
    @Autowired
    ClusterInfoService clusterInfoService;
    @Autowired
    FusionRadioCallListenService fusionRadioCallListenService;
    @Autowired
    UserSessionService userSessionService;
    @Autowired
    AudioDataProcessor audioDataProcessor;
    @Autowired
    VADDectorService vadDectorService;
    @Autowired
    AudioConvertorService audioConvertorService;

    /**
     * Three seconds (3000 ms) is the silence window after which a sender's transmission counts as
     * ended. VHF re-keying and isClusterTalking both use it.
     */
    private static final long CLUSTER_NO_AUDIO_TIMEOUT = TimeUnit.SECONDS.toMillis(3);
    /**
     * Maps a sending radio's id (used as the cluster key) to the wall-clock millis of its last
     * relayed audio packet. The broadcast methods write it and checkCluster prunes it on the
     * scheduler thread, hence a concurrent map.
     */
    Map<Short, Long> clusterActivityTrackMap = new ConcurrentHashMap<>(10);
    /**
     * Per sender id, holds true once PTT down has been recorded and false after any other status.
     * checkCluster never removes entries here, so a value can outlive its activity entry.
     */
    Map<Short, Boolean> clusterPTTStatusMap = new ConcurrentHashMap<>(10);

    public static final byte silentPkgMax = 50;
    byte vhfSilentPkgCount = 0;
    byte swSilentPkgCount = 0;

    ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();

    /**
     * Shared JSON mapper for relay-station messages. The second setSerializationInclusion call
     * replaces the first, so null properties are omitted. Unknown properties are ignored on read,
     * and beans without properties serialize as empty objects.
     */
    public static ObjectMapper jsnObjectMapper = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.ALWAYS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * Time at which the current VHF transmission was last treated as started. A value of 0 means
     * none is active, which makes the 3-second check in vhfAudioBroadcast pass immediately.
     */
    long lastVHFPTTDownTS = 0;

    /**
     * Flags decoded from the most recent VHF packet, kept as fields and read inside the parallel
     * fan-out lambda of vhfAudioBroadcast.
     */
    boolean isAudioStart, isAudioStop, isSend2client;

    /**
     * Routes one VHF audio packet. If the sender belongs to a cluster, its audio is converted and
     * sent to every other member, with PTT down or up sent alongside as the start/stop flags
     * decide. If the sender is only monitored, its audio is converted once to client format and
     * sent to each listening user. Otherwise the packet is only logged.
     */
    public void vhfAudioBroadcast(VHFRadioAudio vhfRadioAudio) {
        log.debug(MARKER, "vhfRadioAudioBroadcast>> from radio: {}", vhfRadioAudio);
        RadioInfo radioInfo = radioInfoService.getById(vhfRadioAudio.getTargetRadioId());
        // The source type comes from the stored radio type, not from the packet, and it drives
        // audio conversion for every target.
        UDPServerEnums.ObjectType srcRadioType = UDPServerEnums.ObjectType.of(Short.valueOf(radioInfo.getRadioType()).byteValue());

        // Cluster membership is checked first, so a radio that is both clustered and monitored
        // only reaches its cluster.
        if (clusterInfoService.isRadioInCluster(radioInfo.getRadioId())) {
            log.info("start group talking...");
            // Flag bits: 1 marks the start of a transmission, 2 its end and 4 that it should be
            // relayed. For example, flag 5 decodes as start plus relay, and flag 6 as stop plus
            // relay.
            isAudioStart = (vhfRadioAudio.getStartOrStopFlag() & 1) == 1;
            isAudioStop = (vhfRadioAudio.getStartOrStopFlag() & 2) == 2;
            isSend2client = (vhfRadioAudio.getStartOrStopFlag() & 4) == 4;

            // Without bit 4 nothing is relayed, and neither the timestamp nor the PTT state is
            // touched.
            if (!isSend2client) {
                log.warn("invalid start or stop flag: {}", vhfRadioAudio.getStartOrStopFlag());
                return;
            }

            if (isAudioStart) {
                lastVHFPTTDownTS = System.currentTimeMillis();
            }

            if (isAudioStop) {
                lastVHFPTTDownTS = 0;
            }

            // Implicit re-key: a relayed packet that is not a stop and arrives more than 3 s after
            // the last start is handled as a start, so targets receive PTT down again. For
            // example, with lastVHFPTTDownTS at 0 the first flag-4 packet gives a huge difference
            // and starts the call, while a packet 1 s later does not.
            if (isSend2client && !isAudioStop && System.currentTimeMillis() - lastVHFPTTDownTS > CLUSTER_NO_AUDIO_TIMEOUT) {
                isAudioStart = true;
                lastVHFPTTDownTS = System.currentTimeMillis();
            }

            List<ClusterInfo> clusterInfos = clusterInfoService.selectCluterRadios(radioInfo.getRadioId());
            if (clusterInfos == null || clusterInfos.isEmpty()) {
                log.warn("did not found radios by radio: {}", radioInfo.getRadioId());
                return;
            }

            // Targets are handled concurrently, and the lambda returns early only for the sender
            // itself.
            clusterInfos.parallelStream().forEach(cluster -> {
                // do not send to original radio
                if (Objects.equals(cluster.getRadioId(), radioInfo.getRadioId())) {
                    return;
                }
                RadioInfo radio = radioInfoService.getById(cluster.getRadioId());

                if (isAudioStart) {
                    performSendPTTCmd(cluster.getRadioId(), Short.valueOf(radio.getRadioType()).byteValue(), UDPServerEnums.PTTStatus.PTT_Down);
                    // PTT state is recorded under the sender's id, the same key
                    // updateLastAudioReceivedTS uses, so isClusterTalking sees both values for one
                    // sender.
                    updatePTTStatus(Integer.valueOf(radioInfo.getRadioId()).shortValue(), UDPServerEnums.PTTStatus.PTT_Down);
                } else if (isAudioStop) {
                    performSendPTTCmd(cluster.getRadioId(), Short.valueOf(radio.getRadioType()).byteValue(), UDPServerEnums.PTTStatus.PTT_Up);
                    updatePTTStatus(Integer.valueOf(radioInfo.getRadioId()).shortValue(), UDPServerEnums.PTTStatus.PTT_Up);
                }

                UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(Short.valueOf(radio.getRadioType()).byteValue());

                // Conversion runs per target because the output depends on each target's type. VHF
                // targets also keep the packet's own audio packet type code.
                byte[] data = audioDataProcessor.convert(srcRadioType, vhfRadioAudio.getAudioData(), objectType);
                log.info("objectType: {}, data size: {}", objectType, data.length);
                switch (objectType) {
                    case ShortwaveCoastStation, UltraShortWave -> {
                        swUdpClient.sendAudioPkt(radio.getRadioId().shortValue(), SWEnums.SWAudioType.G711, data);
                    }
                    case VHFGroup -> {
                        vhfUdpService.sendAudioPkt(radio.getRadioId(), VHFEnums.VHFAudioPktType.of(vhfRadioAudio.getAudioPktType()), data);
                    }
                    case Client, SIPClient -> {
                        UserAudioPktVO audioPktVO = new UserAudioPktVO();
                        // Clients and SIP clients get a SendUserAudioPkt message with the sender
                        // as source and the member id as target. The address comes from the user
                        // session lookup keyed by that id.
                        audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendUserAudioPkt.opCode()).setMsgType((byte) 0);
                        audioPktVO.setSourceId(Integer.valueOf(radioInfo.getRadioId()).shortValue())
                                .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                                .setTargetType(UDPServerEnums.ObjectType.Client.typeCode())
                                .setTargetId(Integer.valueOf(cluster.getRadioId()).shortValue())
                                .setAudioData(data);
                        InetSocketAddress clientAddr = userSessionService.getClientAddress(Integer.valueOf(cluster.getRadioId()).shortValue());
                        log.info("send vhf audio to client>>>");
                        udpServerSender.sendMessage(audioPktVO, clientAddr);
                    }
                    case Phone -> {
                        UserAudioPktVO audioPktVO = new UserAudioPktVO();
                        // Phones get the same converted payload under the SendPhoneAudioPkt
                        // opcode, with the phone's own type code as target type.
                        audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendPhoneAudioPkt.opCode()).setMsgType((byte) 0);
                        audioPktVO.setSourceId(Integer.valueOf(radioInfo.getRadioId()).shortValue())
                                .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                                .setTargetType(objectType.typeCode())
                                .setTargetId(Integer.valueOf(cluster.getRadioId()).shortValue())
                                .setAudioData(data);
                        InetSocketAddress clientAddr = userSessionService.getClientAddress(Integer.valueOf(cluster.getRadioId()).shortValue());
                        udpServerSender.sendMessage(audioPktVO, clientAddr);
                    }
                    default -> {
                        log.warn("did not support the object type: {}", objectType);
                    }
                }
            });

            // update last timestamp for group call activity
            updateLastAudioReceivedTS(Integer.valueOf(radioInfo.getRadioId()).shortValue());
        } else if (fusionRadioCallListenService.isRadioInMonitoring(radioInfo.getRadioId())) {
            log.debug(MARKER, "forward audio to client, from audio: {}", radioInfo.getRadioId());
            Collection<Short> clientIds = fusionRadioCallListenService.getUserIds(radioInfo.getRadioId());
            // Audio is converted once, as from a VHF group to a client, and the same bytes go to
            // every listening user.
            byte[] audioPkt = audioDataProcessor.convert(UDPServerEnums.ObjectType.VHFGroup, vhfRadioAudio.getAudioData(), UDPServerEnums.ObjectType.Client);
            clientIds.parallelStream().forEach(clientId -> {
                UserAudioPktVO audioPktVO = new UserAudioPktVO();
                audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendUserAudioPkt.opCode()).setMsgType((byte) 0);
                audioPktVO.setSourceId(Integer.valueOf(radioInfo.getRadioId()).shortValue())
                        .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                        .setTargetType(UDPServerEnums.ObjectType.Client.typeCode())
                        .setTargetId(clientId)
                        .setAudioData(audioPkt);
                InetSocketAddress clientAddr = userSessionService.getClientAddress(clientId);
                udpServerSender.sendMessage(audioPktVO, clientAddr);
            });
        } else {
            log.info("not found group or radio monitoring info, skip broadcast audio from radio: {}", radioInfo.getRadioId());
        }
    }

    /**
     * Routes one shortwave audio packet with the same cluster-or-monitoring split as
     * vhfAudioBroadcast. Here, however, PTT down is derived from isClusterTalking instead of
     * packet flags, and there is no explicit stop. Release happens in checkCluster after 3 s
     * without audio.
     */
    public void swAudioBroadcast(SWSendAudioPkt swSendAudioPkt) {
        log.debug(MARKER, "swAudioBroadcast>> from radio: {}", swSendAudioPkt.getRadioId());
        RadioInfo radioInfo = radioInfoService.getById(swSendAudioPkt.getRadioId());
        UDPServerEnums.ObjectType srcRadioType = UDPServerEnums.ObjectType.of(Short.valueOf(radioInfo.getRadioType()).byteValue());

        if (clusterInfoService.isRadioInCluster(swSendAudioPkt.getRadioId())) {
            List<ClusterInfo> clusterInfos = clusterInfoService.selectCluterRadios(swSendAudioPkt.getRadioId());
            if (clusterInfos == null || clusterInfos.isEmpty()) {
                return;
            }

            // drop packets detected as white noise
            if (vadDectorService.checkVoice(swSendAudioPkt.getAudio())) {
                // A packet for which checkVoice returns true is dropped before any PTT or activity
                // update, so it neither starts nor extends a call.
                log.debug("white noise detected, drop this package!!!");
                return;
            }

            // send ptt down cmd when cluster is silence.
            if (!isClusterTalking(swSendAudioPkt.getRadioId())) {
                // When the sender is not currently talking, PTT down goes to every cluster member
                // before any audio is sent, including the sender, since this loop has no skip. For
                // example, on the first packet there is no activity entry, getOrDefault gives 0
                // and PTT down is sent. Packets within the next 3 s skip this block.
                clusterInfos.parallelStream().forEach(cluster -> {
                    RadioInfo radio = radioInfoService.getById(cluster.getRadioId());
                    performSendPTTCmd(cluster.getRadioId(), Short.valueOf(radio.getRadioType()).byteValue(), UDPServerEnums.PTTStatus.PTT_Down);
                });
                updatePTTStatus(swSendAudioPkt.getRadioId(), UDPServerEnums.PTTStatus.PTT_Down);
            }

            // Audio fan-out, which unlike the PTT loop above skips the sender.
            clusterInfos.parallelStream().forEach(cluster -> {
                // do not send back to original radio
                if (cluster.getRadioId() == swSendAudioPkt.getRadioId()) {
                    return;
                }
                RadioInfo radio = radioInfoService.getById(cluster.getRadioId());
                UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(Short.valueOf(radio.getRadioType()).byteValue());

                // Only G711 payloads are converted from the source type; other packet types pass
                // through unchanged.
                byte[] data;
                // only g711 need to convert audio
                if (swSendAudioPkt.getPktType() == SWEnums.SWAudioType.G711.audioType()) {
                    data = audioDataProcessor.convert(srcRadioType, swSendAudioPkt.getAudio(), objectType);
                } else {
                    data = swSendAudioPkt.getAudio();
                }

                switch (objectType) {
                    case ShortwaveCoastStation, UltraShortWave -> {
                        // Shortwave targets always get the packet's original audio tagged as G711,
                        // not the converted data.
                        swUdpClient.sendAudioPkt(radio.getRadioId().shortValue(), SWEnums.SWAudioType.G711, swSendAudioPkt.getAudio());
                    }
                    case VHFGroup -> {
                        // VHF targets get data, with the shortwave packet type code reinterpreted
                        // as a VHF audio packet type.
                        vhfUdpService.sendAudioPkt(radio.getRadioId(), VHFEnums.VHFAudioPktType.of(swSendAudioPkt.getPktType()), data);
                    }
                    case Client, SIPClient -> {
                        UserAudioPktVO audioPktVO = new UserAudioPktVO();
                        // Unlike the VHF path, the target type here is the destination's own type
                        // code, so a SIP client target is marked as a SIP client.
                        audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendUserAudioPkt.opCode()).setMsgType((byte) 0);
                        audioPktVO.setSourceId(swSendAudioPkt.getRadioId())
                                .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                                .setTargetType(objectType.typeCode())
                                .setTargetId(Integer.valueOf(cluster.getRadioId()).shortValue())
                                .setAudioData(data);
                        InetSocketAddress clientAddr = userSessionService.getClientAddress(Integer.valueOf(cluster.getRadioId()).shortValue());
                        udpServerSender.sendMessage(audioPktVO, clientAddr);
                    }
                    case Phone -> {
                        UserAudioPktVO audioPktVO = new UserAudioPktVO();
                        audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendPhoneAudioPkt.opCode()).setMsgType((byte) 0);
                        // Phones receive the shortwave packet type code as the audio packet type,
                        // while clients always get VOICE_G729A_ARM.
                        audioPktVO.setSourceId(swSendAudioPkt.getRadioId())
                                .setAudioPktType(swSendAudioPkt.getPktType())
                                .setTargetType(objectType.typeCode())
                                .setTargetId(Integer.valueOf(cluster.getRadioId()).shortValue())
                                .setAudioData(data);
                        InetSocketAddress clientAddr = userSessionService.getClientAddress(Integer.valueOf(cluster.getRadioId()).shortValue());
                        udpServerSender.sendMessage(audioPktVO, clientAddr);
                    }
                    default -> {
                        log.warn("did not support the object type: {}", objectType);
                    }
                }
            });

            // update last timestamp for group call activity
            updateLastAudioReceivedTS(swSendAudioPkt.getRadioId());
        } else if (fusionRadioCallListenService.isRadioInMonitoring(swSendAudioPkt.getRadioId())) {
            log.debug(MARKER, "forward audio to client, from audio: {}", swSendAudioPkt.getRadioId());
            Collection<Short> clientIds = fusionRadioCallListenService.getUserIds(swSendAudioPkt.getRadioId());

            // The monitoring path also drops packets for which checkVoice returns true, before any
            // conversion.
            if (vadDectorService.checkVoice(swSendAudioPkt.getAudio())) {
                log.info("sw white noise detected over {}, drop this package!!!", silentPkgMax);
                return;
            }

            // Audio is converted once as shortwave-to-client audio and shared by all listeners.
            // swSilentPkgCount is zeroed for each packet that gets this far.
            byte[] audioPkt = audioDataProcessor.convert(UDPServerEnums.ObjectType.ShortwaveCoastStation, swSendAudioPkt.getAudio(), UDPServerEnums.ObjectType.Client);
            swSilentPkgCount = 0;
            clientIds.parallelStream().forEach(clientId -> {
                UserAudioPktVO audioPktVO = new UserAudioPktVO();
                audioPktVO.setOpCode(UDPServerEnums.UDPMsgType.SendUserAudioPkt.opCode()).setMsgType((byte) 0);
                audioPktVO.setSourceId(swSendAudioPkt.getRadioId())
                        .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                        .setTargetType(UDPServerEnums.ObjectType.Client.typeCode())
                        .setTargetId(clientId)
                        .setAudioData(audioPkt);
                InetSocketAddress clientAddr = userSessionService.getClientAddress(clientId);
                udpServerSender.sendMessage(audioPktVO, clientAddr);
            });
        } else {
            log.info("not found group or radio monitoring info, skip broadcast audio from radio: {}", swSendAudioPkt.getRadioId());
        }
    }

    /**
     * Sends a PTT command to a radio by id. A ClusterGroup id expands to its member radios,
     * skipping client, SIP client and phone members; any other type gets the command directly.
     * Unknown radio ids or unmapped radio types are logged and ignored.
     */
    public void sendPTTCtrl(short userId, int radioId, UDPServerEnums.AudioPktType audioPktType, UDPServerEnums.PTTStatus pttStatus) {
        RadioInfo radioInfo = radioInfoService.getById(radioId);
        if (radioInfo == null) {
            log.error("did not found radioinfo by id: {}", radioId);
            return;
        }
        // TODO: validate user privileges to check if user can send ptt to destination
        UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(radioInfo.getRadioType().byteValue());
        if (objectType == null) {
            log.error("invalid radio type: {}", radioInfo.getRadioType());
            return;
        }

        if (UDPServerEnums.ObjectType.ClusterGroup.equals(objectType)) {
            // Cluster members come with their radio type attached, so no per-member radio lookup
            // is needed before filtering.
            List<ClusterRadioInfoPO> clusterRadios = clusterInfoService.selectClusterRadioInfos(Integer.valueOf(radioId).shortValue());
            clusterRadios.parallelStream()
                    .filter(r -> {
                        return UDPServerEnums.ObjectType.Client.typeCode() != r.getRadioType()
                                && UDPServerEnums.ObjectType.SIPClient.typeCode() != r.getRadioType()
                                && UDPServerEnums.ObjectType.Phone.typeCode() != r.getRadioType();
                    })
                    .forEach(r -> {
                        performSendPTTCmd(r.getRadioId(), r.getRadioType(), pttStatus);
                    });
        } else {
            performSendPTTCmd(radioId, radioInfo.getRadioType().byteValue(), pttStatus);
        }
    }

    /**
     * Translates the generic PTT status to the transport for the radio type. Shortwave radios get
     * the SW status with the same code. VHF radios get PTT_Down for PTT_Down and PTT_Up for
     * anything else. Clients, SIP clients and phones are sent nothing.
     */
    private void performSendPTTCmd(int radioId, byte radioType, UDPServerEnums.PTTStatus pttStatus) {
        UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(radioType);
        switch (objectType) {
            case ShortwaveCoastStation, UltraShortWave -> {
                // SWPTTStatus.of matches on the numeric status, so this relies on both enums using
                // the same codes.
                SWEnums.SWPTTStatus swpttStatus = SWEnums.SWPTTStatus.of(pttStatus.status());
                swUdpClient.sendPTTCtrl(Integer.valueOf(radioId).shortValue(), swpttStatus);
            }
            case VHFGroup -> {
                VHFEnums.VHFCtrlType ctrlType = UDPServerEnums.PTTStatus.PTT_Down.equals(pttStatus) ? VHFEnums.VHFCtrlType.PTT_Down : VHFEnums.VHFCtrlType.PTT_Up;
                vhfUdpService.sendPTTCtrl(radioId, ctrlType);
            }
            case Client, SIPClient -> {
                // TODO: send ptt cmd to client
            }
            case Phone -> {
                log.warn("current did not support phone send PPT without in call group.");
            }
            default -> {
                // TODO: wait for implementation
                log.warn("current not implement or unsupported.");
            }
        }
    }

    /**
     * Converts a shortwave heartbeat response into a ShortwaveStatus message, with one details
     * entry per reported radio, and broadcasts it to clients.
     */
    public void sendSWDetails2clients(SWHeartBeatResp msgInstance) {
        log.debug(MARKER, "sendSWDetails2clients>> start");

        ShortwaveStatus shortwaveStatus = new ShortwaveStatus();
        shortwaveStatus.setOpCode(UDPServerEnums.UDPMsgType.ShortWaveStatus.opCode()).setMsgType(UDPServerEnums.UDPMsgType.ShortWaveStatus.msgType());
        // The object count is copied from the heartbeat's radio count rather than counted from the
        // details list.
        shortwaveStatus.setObjectCount(msgInstance.getRadioCount());
        List<ShortwaveStatus.ShortwaveStatusDetails> detailsList = msgInstance.getSwRadioDetails().stream().map(s -> {
            ShortwaveStatus.ShortwaveStatusDetails details = new ShortwaveStatus.ShortwaveStatusDetails();
            // Frequencies are divided by 1000 before sending, so clients get values in units a
            // thousand times larger than the heartbeat's. Power mode, mute mode, voltages and
            // temperature are constants, not read from the heartbeat.
            details.setRadioId(s.getRadioId())
                    .setSendFrequency(s.getSendFrequency() / 1000)
                    .setRecvFrequency(s.getRecvFrequency() / 1000)
                    .setWorkingMode(s.getWorkingMode())
                    .setErrorCode(s.getErrorCode())
                    .setFieldIntensityVal(s.getFieldIntensityValues())
                    .setChannelId(s.getChannelId())
                    .setPowerMode(UDPServerEnums.PowerMode.HIGH.mode())
                    .setMuteMode(UDPServerEnums.MuteMode.CLOSE.mode())
                    // voltage and temperature are fixed values
                    .setSendVoltage((short) 100)
                    .setRecvVoltage((short) 100)
                    .setTemperature((short) 30);
            return details;
        }).collect(Collectors.toList());

        shortwaveStatus.setStatusDetails(detailsList);
        log.debug("sendSWDetails2clients>> broadcast to clients: {}", shortwaveStatus);
        udpServerSender.broadcast(shortwaveStatus, true);
    }

    /**
     * Sends audio from a client to the call object's radio. The audio is converted from client
     * format to the destination type once, before dispatch. Shortwave and VHF radios get it
     * directly, while client, SIP client and phone destinations get it through the users listening
     * on that id.
     */
    public void sendAudioPkt(UserCallObjectCtrlVO.CallObjectInfo objectInfo, byte audioPktType, byte[] audioData) {
        RadioInfo radioInfo = radioInfoService.getById(objectInfo.getRadioId());
        if (radioInfo == null) {
            log.error("did not found radioinfo by id: {}", objectInfo.getRadioId());
            return;
        }

        // FIXME: should peek type from where?
        // user user input type? from database?
        UDPServerEnums.ObjectType objectType = UDPServerEnums.ObjectType.of(radioInfo.getRadioType().byteValue());
        // convert client audio according to destination device type
        byte[] destAudioData = audioDataProcessor.convert(UDPServerEnums.ObjectType.Client, audioData, objectType);
        switch (objectType) {
            case ShortwaveCoastStation, UltraShortWave -> {
                // swAudioType is only logged; the packet itself is always sent tagged as G711.
                SWEnums.SWAudioType swAudioType = SWEnums.SWAudioType.of(audioPktType);
                log.debug(MARKER, "send audio packet to radio: {}, audio type: {}", objectInfo, swAudioType);
                // FIXME: use original audio or dest audio data to send?
                swUdpClient.sendAudioPkt(objectInfo.getRadioId(), SWEnums.SWAudioType.G711, destAudioData);
            }
            case VHFGroup -> {
                // The caller's packet type code is mapped to a VHF audio packet type for the VHF
                // transport.
                VHFEnums.VHFAudioPktType vhfAudioPktType = VHFEnums.VHFAudioPktType.of(audioPktType);
                vhfUdpService.sendAudioPkt(objectInfo.getRadioId(), vhfAudioPktType, destAudioData);
            }
            case Client, SIPClient, Phone -> {
                // dispatch audio to client
                log.debug(MARKER, "forward audio to client, from audio: {}", objectInfo.getRadioId());
                Collection<Short> clientIds = fusionRadioCallListenService.getUserIds(objectInfo.getRadioId());
                // Of the users listening on this id, only entries equal to the call object's own
                // radio id pass the filter.
                clientIds.stream().filter(id -> id == objectInfo.getRadioId()).forEach(clientId -> {
                    UserAudioPktVO audioPktVO = new UserAudioPktVO();
                    // Phone destinations use the phone opcode; clients and SIP clients use the
                    // user opcode.
                    audioPktVO.setOpCode(UDPServerEnums.ObjectType.Phone.equals(objectType) ?
                                    UDPServerEnums.UDPMsgType.SendPhoneAudioPkt.opCode() : UDPServerEnums.UDPMsgType.SendUserAudioPkt.opCode())
                            .setMsgType((byte) 0);
                    audioPktVO.setSourceId(Integer.valueOf(radioInfo.getRadioId()).shortValue())
                            .setAudioPktType(UDPServerEnums.AudioPktType.VOICE_G729A_ARM.type())
                            .setTargetType(UDPServerEnums.ObjectType.Client.typeCode())
                            .setTargetId(clientId)
                            .setAudioData(destAudioData);
                    InetSocketAddress clientAddr = userSessionService.getClientAddress(clientId);
                    // A user without a known session address is skipped instead of being sent to.
                    if (clientAddr != null) {
                        udpServerSender.sendMessage(audioPktVO, clientAddr);
                    }
                });
            }
            default -> {
                log.error("type: {} unsupported or unimplemented", objectInfo);
            }
        }
    }

    /**
     * Serializes the relay station list to JSON and broadcasts it to clients in a
     * RelayStationStatus message. A null or empty list is logged and nothing is sent.
     */
    public void sendRelatStationInfo2client(Collection<VHFRelayStationVO> vhfRelayStationVOs) {
        log.debug(MARKER, "sendRelatStationInfo2client>>");
        if (vhfRelayStationVOs == null || vhfRelayStationVOs.isEmpty()) {
            log.error("sendRelatStationInfo2client>> no data, aborted!");
            return;
        }

        UserRelayStationStatusVO userRelayStationStatusVO = new UserRelayStationStatusVO();
        userRelayStationStatusVO.setOpCode(UDPServerEnums.UDPMsgType.RelayStationStatus.opCode())
                .setMsgType(UDPServerEnums.UDPMsgType.RelayStationStatus.msgType());
        String json = null;
        try {
            // The array is flattened into concatenated objects by text replacement:
            // [{"id":1},{"id":2}] becomes {"id":1}{"id":2}. The replacement runs over the whole
            // string, so brackets inside nested arrays or string values, and any "}," sequence,
            // are removed as well.
            json = jsnObjectMapper.writeValueAsString(vhfRelayStationVOs);
            // FIXME: remove array brackets
            json = json.replace("[", "").replace("]", "").replace("},", "}");
            userRelayStationStatusVO.setRelayStationInfo(json);
            udpServerSender.broadcast(userRelayStationStatusVO, true);
        } catch (JsonProcessingException e) {
            // A serialization failure is logged and no message is broadcast.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Runs every 3 s after a 10 s start delay. Each tracked sender that is no longer talking gets
     * PTT up sent to its own id and to every radio of its cluster, and then its activity entry is
     * removed. For example, with last audio at 100000 ms and a check at 103500 ms, 3500 is not
     * under 3000, so PTT up is sent. The next shortwave packet from that sender then sends PTT
     * down again.
     */
    @Scheduled(initialDelay = 10000, fixedRate = 3000)
    protected void checkCluster() {
        // The ConcurrentHashMap iterator tolerates concurrent puts from broadcast threads and
        // supports remove during iteration.
        Iterator<Map.Entry<Short, Long>> iterator = clusterActivityTrackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Short, Long> entry = iterator.next();
            if (!isClusterTalking(entry.getKey())) {
                log.info("send PTT up to the group of radio: {} because of it did not in group or group become silence", entry.getKey());
                // sendPTTCtrl expands the id if its radio type is ClusterGroup; otherwise it sends
                // to that radio alone.
                sendPTTCtrl((short) 0, entry.getKey(), UDPServerEnums.AudioPktType.VOICE_G729A_ARM, UDPServerEnums.PTTStatus.PTT_Up);
                // and the other radios of its group, which its voice keyed
                clusterInfoService.selectCluterRadios(entry.getKey()).forEach(cluster ->
                        sendPTTCtrl((short) 0, cluster.getRadioId(), UDPServerEnums.AudioPktType.VOICE_G729A_ARM, UDPServerEnums.PTTStatus.PTT_Up));
                // FIXME: need check radio ptt status, if it is already in up or not. to avoid send ptt up signal to radio
                iterator.remove();
            }
        }
    }

    /**
     * Stores the current time as this sender's last audio; each fan-out calls it afterwards, so
     * the 3-second window restarts.
     */
    public void updateLastAudioReceivedTS(short clusterId) {
        clusterActivityTrackMap.put(clusterId, System.currentTimeMillis());
    }

    /**
     * True only when audio arrived less than 3000 ms ago and PTT down is recorded. A sender with
     * no entries gets 0 as its last time, so it never counts as talking. For example, with audio
     * at 50000 ms and PTT down, the sender is talking at 52999 ms but not at 53000 ms.
     */
    public boolean isClusterTalking(short clusterId) {
        return System.currentTimeMillis() - clusterActivityTrackMap.getOrDefault(clusterId, 0L) < CLUSTER_NO_AUDIO_TIMEOUT &&
                clusterPTTStatusMap.getOrDefault(clusterId, false);
    }

    /**
     * Stores true for PTT_Down and false for any other status.
     */
    public void updatePTTStatus(short clusterId, UDPServerEnums.PTTStatus pttStatus) {
        clusterPTTStatusMap.put(clusterId, UDPServerEnums.PTTStatus.PTT_Down.equals(pttStatus));
    }

}
