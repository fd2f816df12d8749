/*
 * Drives the client side of a UDP session with a VHF radio server: it builds login, logout,
 * heartbeat, push-to-talk, audio, refresh, SQL and relay-station request messages and hands each
 * one to the injected VHFUDPClient. It also caches what the server reports back, namely the auth
 * reply, time-slot occupancy per relay station, GPS data per radio, team info and relay stations,
 * all of it held in plain instance maps. Push-to-talk and audio sending pick a time slot from the
 * cached team and occupancy data, and a PTT control arms the first-packet flag that the next audio
 * send reads. A background thread sends heartbeats after login until it is interrupted.
 */
package com.valnonix.serv.vhf.service;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.utils.DataProcessUtils;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.VHFUDPClient;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.vo.VHFClientSqlOp;
import com.valnonix.serv.vhf.vo.VHFHeartBeat;
import com.valnonix.serv.vhf.vo.VHFLogon;
import com.valnonix.serv.vhf.vo.VHFLogout;
import com.valnonix.serv.vhf.vo.VHFRadioCtrl;
import com.valnonix.serv.vhf.vo.VHFRefreshServInfo;
import com.valnonix.serv.vhf.vo.VHFRelayStationVO;
import com.valnonix.serv.vhf.vo.VHFServReturnAuth;
import com.valnonix.serv.vhf.vo.VHFSplittedDataPackage;
import com.valnonix.serv.vhf.vo.VHFTeamInfo;
import com.valnonix.serv.vhf.vo.VHFTimeSlotOccupancy;
import com.valnonix.serv.vhf.vo.VHFVoicePacket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VHFUdpService {
    private static final Logger log = LoggerFactory.getLogger(VHFUdpService.class);
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("VHF"));
    public static final int DATA_NORMAL = 0;
    public static final int DATA_START = 1;
    public static final int DATA_STOP = 2;
    public static final int DATA_START_STOP = 3;

    @Autowired
    @Qualifier("VHFUDPClient")
    VHFUDPClient radioMsgSender;

    @Value("${vhf_config.heartbeat-interval}")
    long heartbeatInterval;
    @Value("${vhf_config.retries}")
    int loginFailedRetires;

    @Autowired
    VHFUdpService vhfUdpService;

    private Random random = new Random();
    VHFServReturnAuth vhfServReturnAuth;
    Thread heartbeatThread;
    int currentLoginFailedCount;
    /**
     * Keyed by relay station id from each occupancy message, but read with the value returned by
     * getRepeaterIdByRadioId. It is cleared whenever a new heartbeat thread starts or the failure
     * count is reset.
     */
    Map<Integer, VHFTimeSlotOccupancy> timeSlotOccupancyMap = new HashMap<>();
    Map<String, Map<String, String>> radioGPSInfoMap = new HashMap<>();
    /**
     * Shared counter for every split data package. Each send takes the next value with
     * getAndIncrement.
     */
    AtomicInteger orderNo = new AtomicInteger(0);

    /**
     * Sent as the query id on every SQL command, whatever the action.
     */
    public static final short VHF_QUERY_TEAMS_ID = 1001;

    Map<Integer, VHFTeamInfo> vhfTeamInfoMap = new HashMap<>(50);
    Map<String, VHFRelayStationVO> vhfRelayStationVOMap = new HashMap<>(50);

    long lastTeamInfoUpdateTs;
    long lastRelayStationUpdateTs;

    public void clientLogin(String username, String passwd) {
        log.info(MARKER, "client login");

        VHFLogon logon = new VHFLogon();
        logon.setOpCode(VHFEnums.VHFMsgType.Client_Login.opCode());

        // The credentials go into a zero-filled 40-byte block: the username in bytes 0 to 19 and
        // the password in bytes 20 to 39. Shorter values are padded with zeros.
        byte[] auths = DataProcessUtils.newByteArray(40, (byte) 0x0);
        // each field has 20 bytes; longer names are cut there
        byte[] data = username.getBytes();
        System.arraycopy(data, 0, auths, 0, Math.min(data.length, 20));

        data = passwd.getBytes();
        System.arraycopy(data, 0, auths, 20, Math.min(data.length, 20));

        // The whole 40-byte block is encrypted with the processor's DES key before it is placed in
        // the logon message.
        byte[] encrypted = DataProcessUtils.encrypt(auths, AbstractVHFUdpMsgProcessor.DES_KEY.getBytes());
        logon.setAuthen(encrypted)
                .setProjectCode((short) 0)
                .setVersion((short) 0)
                .setForceLogon(VHFEnums.LoginType.Force.code())
                .setPlatformType(SWEnums.PlatformType.Windows.type())
                .setNonce(random.nextLong());
        log.info(MARKER, "login to vhf server: {}", logon);
        radioMsgSender.sendMessage(logon);
    }

    public void logout(VHFEnums.VHFErrorCode errorCode) {
        log.info(MARKER, "logout, reason: {}", errorCode);
        VHFLogout logout = new VHFLogout()
                .setErrorCode(errorCode.errorCode());
        logout.setOpCode(VHFEnums.VHFMsgType.Logout.opCode());
        log.info(MARKER, "logout: {}", logout);
        radioMsgSender.sendMessage(logout);
    }

    /**
     * A new thread is created only when none exists or the old one has ended. Only in that case
     * are the failure count and the slot map reset, so repeated calls while a thread is alive
     * change nothing.
     */
    public void startHeartbeat() {
        log.debug(MARKER, "send heartbeat");
        // a thread that has ended (its loop breaks on any exception) is replaced on the next login
        if(this.heartbeatThread == null || !this.heartbeatThread.isAlive()) {
            this.heartbeatThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // The sleep comes first, so the first heartbeat goes out one full
                            // interval after start. An interrupt from stopHeartbeat throws here
                            // and the loop breaks out of it.
                            Thread.sleep(TimeUnit.SECONDS.toMillis(heartbeatInterval));
                            sendHeartbeat();
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            };
            this.heartbeatThread.start();
            currentLoginFailedCount = 0;
            timeSlotOccupancyMap.clear();
        }
    }

    private void sendHeartbeat() {
        VHFHeartBeat heartBeat = new VHFHeartBeat();
        heartBeat.setOpCode(VHFEnums.VHFMsgType.Heartbeat.opCode());
        log.info(MARKER, "send heartbeat: {}", heartBeat);
        radioMsgSender.sendMessage(heartBeat);
    }

    public void stopHeartbeat() {
        if (this.heartbeatThread != null && this.heartbeatThread.isAlive()) {
            this.heartbeatThread.interrupt();
            // Nulling the reference lets the next startHeartbeat build a fresh thread even if the
            // interrupted one has not finished yet.
            this.heartbeatThread = null;
        }
    }

    public boolean isLoginFailedReachedLimit() {
        // The count is compared before it is incremented. With retries set to 3, calls one to four
        // see 0 to 3 and return false, and the fifth sees 4 and returns true.
        if (this.currentLoginFailedCount++ > this.loginFailedRetires) {
            return true;
        }
        return false;
    }

    public void resetLoginFailedCount() {
        this.currentLoginFailedCount = 0;
        this.timeSlotOccupancyMap.clear();
    }

    public void setServAuth(VHFServReturnAuth msgInstance) {
        this.vhfServReturnAuth = msgInstance;
    }

    public void addTimeSlotInfo(VHFTimeSlotOccupancy msgInstance) {
        // A newer occupancy report for the same relay station replaces the older one.
        this.timeSlotOccupancyMap.put(msgInstance.getRelayStationId(), msgInstance);
    }

    public void updateGPSInfo(String radioId, Map<String, String> map) {
        log.info(MARKER, "vhf update gps info: {}", map);
        // Replaces the whole map for that radio id rather than merging fields into it.
        this.radioGPSInfoMap.put(radioId, map);
    }

    public int currentLoginFailedCount() {
        return this.currentLoginFailedCount;
    }

    private long lastSentPTTUpTS = 0;
    @Value("${vhf_config.resend-ptt-up-time-threshold:40}")
    private long resendPTTUpTimeThreshold = 40;
    public void sendPTTCtrl(int radioId, VHFEnums.VHFCtrlType ctrlType) {
        log.info(MARKER, "send PTT ctrl. radioId: {}, ctrlType: {}", radioId, ctrlType);

        int repeaterId = vhfUdpService.getRepeaterIdByRadioId(radioId);
        // Slot 1 is the default. Slot 2 is chosen only when the cached occupancy shows slot 1 busy
        // and slot 2 idle. With no repeater or no occupancy entry, slot 1 is kept.
        byte audioSlot = 1;
        if (repeaterId != Integer.MIN_VALUE) {
            VHFTimeSlotOccupancy timeSlotOccupancy = timeSlotOccupancyMap.get(repeaterId);
            if (timeSlotOccupancy != null) {
                if (VHFEnums.TimeSlotStatus.Idle.status() == timeSlotOccupancy.getTimeSlot1Status()) {
                    audioSlot = 1;
                } else if (VHFEnums.TimeSlotStatus.Idle.status() == timeSlotOccupancy.getTimeSlot2Status()) {
                    audioSlot = 2;
                }
            }
        }

        int curOrderNo = this.orderNo.getAndIncrement();
        VHFSplittedDataPackage dataPackage = new VHFSplittedDataPackage();
        dataPackage.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data.opCode());
        // The order number is narrowed to its low byte, sign-extended, before it is stored as a
        // short. Flag 11 and index 0 frame a payload that fits in a single package.
        dataPackage.setStartOrStopFlag((byte) 11).setOrderNo((short) (byte) curOrderNo)
                .setDataPktIndex((short) 0);

        VHFRadioCtrl radioCtrl = new VHFRadioCtrl()
                .setOpCode((byte) 41)
                .setRadioId(radioId)
                .setCtrlType(ctrlType.type())
                .setAudioSlot(audioSlot)
                .setCallType((byte) 0);
        // The radio control is encoded on its own and carried as the data of the split package.
        byte [] data = this.radioMsgSender.getObjectMapper().encode(radioCtrl, false);
        dataPackage.setDataSize((short) (byte) data.length)
                .setData(data);
        radioMsgSender.sendMessage(dataPackage);

        this.lastSentPTTUpTS = System.currentTimeMillis();
        // Arms the first-packet flag, so the next audio call marks its packets with state 1.
        this.isFirstAudioPkt = true;
    }

    @Value("${vhf_config.audio-pkt-size:32}")
    private int audioPktSize = 32;
    private static final int AUDIO_HEADER_SIZE = 12;
    private boolean isFirstAudioPkt = false;
    public void sendAudioPkt(int radioId, VHFEnums.VHFAudioPktType audioPktType, byte[] audioData) {
        // The slot is chosen by the same rule as in sendPTTCtrl.
        byte timeSlot = 1;
        int repeaterId = vhfUdpService.getRepeaterIdByRadioId(radioId);
        if (repeaterId != Integer.MIN_VALUE) {
            VHFTimeSlotOccupancy timeSlotOccupancy = timeSlotOccupancyMap.get(repeaterId);
            if (timeSlotOccupancy != null) {
                if (VHFEnums.TimeSlotStatus.Idle.status() == timeSlotOccupancy.getTimeSlot1Status()) {
                    timeSlot = 1;
                } else if (VHFEnums.TimeSlotStatus.Idle.status() == timeSlotOccupancy.getTimeSlot2Status()) {
                    timeSlot = 2;
                }
            }
        }

        // radio id as 3 bytes, most significant first
        int val = radioId;
        byte [] targetId = new byte[3];
        // The id is split big-endian into three bytes. For example, 70000 gives 0x01, 0x11, 0x70;
        // bits above 24 are dropped.
        targetId[2] = (byte) (val % 256);
        val /= 256;
        targetId[1] = (byte) (val % 256);
        val /= 256;
        targetId[0] = (byte) (val % 256);

        VHFVoicePacket voicePacket = new VHFVoicePacket();
        voicePacket.setOpCode(VHFEnums.VHFMsgType.Radio_Audio.opCode());
        // The state is fixed once, before chunking, so every chunk from this call carries the same
        // state. Clearing the flag inside the loop only affects later calls.
        voicePacket.setState(this.isFirstAudioPkt ? (byte) 1 : (byte) 0)
                .setTimeslot(timeSlot)
                .setType(audioPktType.type())
                .setTargetId(targetId)
                .setLength((short) (byte) audioData.length)
                .setVoiceData(audioData);

        // The loop below also refreshes this timestamp after each chunk, so this check matters
        // only when no chunk is sent.
        if (System.currentTimeMillis() - this.lastSentPTTUpTS >= resendPTTUpTimeThreshold) {
            this.lastSentPTTUpTS = System.currentTimeMillis();
        }

        // every audio pkt has a 12-byte header, so the subpkt length should be [audio-pkt-size - 12]
        int size = audioPktSize - AUDIO_HEADER_SIZE;
        // With the default 32-byte packet the chunk size is 20, so 50 bytes of audio go out as 20,
        // 20 and 10. Empty audio sends nothing and leaves the first-packet flag as it was.
        for (int i = 0; i < audioData.length; i += size) {
            int end = i + size;
            if (end >= audioData.length) {
                end = audioData.length;
            }
            // The same voicePacket object is reused; only its length and data change per chunk.
            byte[] subPkt = Arrays.copyOfRange(audioData, i, end);
            voicePacket.setLength((short) (byte) subPkt.length)
                    .setVoiceData(subPkt);
            radioMsgSender.sendMessage(voicePacket);

            this.lastSentPTTUpTS = System.currentTimeMillis();
            this.isFirstAudioPkt = false;
        }
    }

    public void sendRefreshServInfo(VHFEnums.VHFSysOperate sysOperate) {
        log.info(MARKER, "sendRefreshServInfo>> {}", sysOperate);

        VHFRefreshServInfo refreshServInfo = new VHFRefreshServInfo(sysOperate.opCode());
        // The refresh request is encoded first and wrapped as the data of one split package,
        // framed the same way as a PTT control.
        byte [] refreshData = this.radioMsgSender.getObjectMapper().encode(refreshServInfo, false);

        int curOrderNo = this.orderNo.getAndIncrement();
        VHFSplittedDataPackage splittedDataPackage = new VHFSplittedDataPackage();
        splittedDataPackage.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data.opCode());
        splittedDataPackage.setStartOrStopFlag((byte) 11).setOrderNo((short) (byte) curOrderNo)
                .setDataPktIndex((short) 0)
                .setDataSize((short) (byte) refreshData.length)
                .setData(refreshData);
        radioMsgSender.sendMessage(splittedDataPackage);
    }

    public void sendRefreshRadioInfo() {
        log.info(MARKER, "sendRefreshRadioInfo>>");

        // A fixed one-byte payload is sent in a single split package.
        byte [] data = {0x3e};
        int curOrderNo = this.orderNo.getAndIncrement();
        VHFSplittedDataPackage splittedDataPackage = new VHFSplittedDataPackage();
        splittedDataPackage.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data.opCode());
        splittedDataPackage.setStartOrStopFlag((byte) 11).setOrderNo((short) (byte) curOrderNo)
                .setDataPktIndex((short) 0)
                .setDataSize((short) (byte) data.length)
                .setData(data);
        radioMsgSender.sendMessage(splittedDataPackage);
    }

    public void sendSqlCmd(VHFEnums.SQLAction action, String sql, String params) {
        log.debug(MARKER, "send sql cmd, action: {}, sql: {}, params: {}", action, sql, params);

        VHFClientSqlOp sqlOp = new VHFClientSqlOp()
                .setOpCode((byte) 1)
                .setSqlMode(action.action())
                .setSqlQuertId(VHF_QUERY_TEAMS_ID)
                .setSql(sql);
        // Params are attached only when they are non-null and non-empty.
        if (params != null && !params.isEmpty()) {
            sqlOp.setParams(params);
        }

        byte [] data = this.radioMsgSender.getObjectMapper().encode(sqlOp, false);
        int curOrderNo = this.orderNo.getAndIncrement();
        VHFSplittedDataPackage splittedDataPackage = new VHFSplittedDataPackage();
        splittedDataPackage.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data.opCode());
        splittedDataPackage.setStartOrStopFlag((byte) 11).setOrderNo((short) (byte) curOrderNo)
                .setDataPktIndex((short) 0)
                .setDataSize((short) data.length)
                .setData(data);
        radioMsgSender.sendMessage(splittedDataPackage);
    }

    public void cacheTeamsInfo(List<VHFTeamInfo> vhfTeamInfos) {
        // Null or empty input keeps the previous map and timestamp, so the refresh check is not
        // satisfied by an empty reply.
        if (vhfTeamInfos == null || vhfTeamInfos.isEmpty()) {
            return;
        }
        // The cache is replaced with a new map keyed by team id. Collectors.toMap throws
        // IllegalStateException on duplicate keys, leaving the old map and timestamp in place.
        this.vhfTeamInfoMap = vhfTeamInfos.stream().collect(Collectors.toMap(VHFTeamInfo::getTeamId, Function.identity()));
        this.lastTeamInfoUpdateTs = System.currentTimeMillis();
    }

    /***
     * return true in the following case
     * 1. never set query teams info yet, which mean might needs querying teams info from sql
     * 2. last query beyonds 30min, time 2 refresh latest teams info from sql
     */
    public boolean isTime2updateTeamsInfo() {
        if (this.vhfTeamInfoMap.isEmpty()) {
            return true;
        }
        // Thirty minutes is 1,800,000 ms. The timestamp is set only by a non-empty cacheTeamsInfo
        // call.
        if (System.currentTimeMillis() - this.lastTeamInfoUpdateTs > TimeUnit.MINUTES.toMillis(30)) {
            return true;
        }
        return false;
    }

    public int getRepeaterIdByRadioId(int radioId) {
        VHFTeamInfo teamInfo = this.vhfTeamInfoMap.get(radioId);
        if (teamInfo == null) {
            // Integer.MIN_VALUE is the not-found sentinel that both slot-selection paths check
            // for.
            return Integer.MIN_VALUE;
        }
        return teamInfo.getCurrentRepeaterSlot();
    }

    public void reqRelayStationList() {
        log.info(MARKER, "reqRelayStationList>> ");

        // A fixed six-byte payload, a leading byte followed by five zeros, is sent in one split
        // package.
        byte [] data = {0x46, 0, 0, 0, 0, 0};
        int curOrderNo = this.orderNo.getAndIncrement();
        VHFSplittedDataPackage splittedDataPackage = new VHFSplittedDataPackage();
        splittedDataPackage.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data.opCode());
        splittedDataPackage.setStartOrStopFlag((byte) 11).setOrderNo((short) (byte) curOrderNo)
                .setDataPktIndex((short) 0)
                .setDataSize((short) (byte) data.length)
                .setData(data);
        radioMsgSender.sendMessage(splittedDataPackage);
    }

    public boolean isTime2updateRelayStationList() {
        // Follows the same empty-or-30-minute rule as the team-info check.
        if (this.vhfRelayStationVOMap.isEmpty()) {
            return true;
        }
        if (System.currentTimeMillis() - this.lastRelayStationUpdateTs > TimeUnit.MINUTES.toMillis(30)) {
            return true;
        }
        return false;
    }

    public void cacheRelayStations(List<VHFRelayStationVO> vhfRelayStationVOS) {
        if (vhfRelayStationVOS == null || vhfRelayStationVOS.isEmpty()) {
            return;
        }
        // Rebuilt wholesale and keyed by relay station id; duplicate ids make toMap throw before
        // anything is replaced.
        this.vhfRelayStationVOMap = vhfRelayStationVOS.stream().collect(Collectors.toMap(VHFRelayStationVO::getRelayStationId, Function.identity()));
        this.lastRelayStationUpdateTs = System.currentTimeMillis();
    }

    public Map<String, VHFRelayStationVO> getVhfRelayStationVOMap() {
        // Returns the current map object itself. A later cacheRelayStations swaps in a new map, so
        // a caller holding this reference keeps the older contents.
        return vhfRelayStationVOMap;
    }
}
