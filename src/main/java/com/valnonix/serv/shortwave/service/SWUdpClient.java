/*
 * Builds and sends the client side of a shortwave-server UDP protocol. Each request method fills a
 * message object with its opcode and fields, then hands it to the injected RadioMsgSender. Login
 * encrypts the configured credentials and stores two random authority numbers, which other code
 * reads back through getCurrentAuthorityCode. State learned from server replies (client number,
 * server version, radio lists) arrives through the setters. The client number is then stamped into
 * heartbeats and exception logs, so a heartbeat sent before setClientNo carries zero. A background
 * thread repeats heartbeats until stopHeartbeat interrupts it, and retryLogin caps re-login
 * attempts with a counter that resetLoginFailedCount clears.
 */
package com.valnonix.serv.shortwave.service;

import com.valnonix.serv.audio.convertor.AudioDataProcessor;
import com.valnonix.serv.shortwave.RadioMsgSender;
import com.valnonix.serv.shortwave.vo.SWAudioInfo;
import com.valnonix.serv.shortwave.vo.SWClientLogin;
import com.valnonix.serv.shortwave.vo.SWClientReleaseRadio;
import com.valnonix.serv.shortwave.vo.SWClientReqUseRadio;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWHeartBeat;
import com.valnonix.serv.shortwave.vo.SWHeartBeatResp;
import com.valnonix.serv.shortwave.vo.SWLogout;
import com.valnonix.serv.shortwave.vo.SWPTTCtrl;
import com.valnonix.serv.shortwave.vo.SWSendAudioPkt;
import com.valnonix.serv.shortwave.vo.SWSendCtrlCmd;
import com.valnonix.serv.shortwave.vo.SWSendExceptionLog;
import com.valnonix.serv.shortwave.vo.SWServPermission;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.utils.DataProcessUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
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
public class SWUdpClient {

    private static final Logger log = LoggerFactory.getLogger(SWUdpClient.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SW"));

    /**
     * Its bytes are the key used to encrypt the 40-byte credential block in clientLogin.
     */
    @Value("${fusion.desKey}")
    String desKey;

    @Autowired
    @Qualifier("shortWaveUdpClient")
    RadioMsgSender radioMsgSender;

    /**
     * Seconds between heartbeats; the heartbeat thread converts it to milliseconds for
     * Thread.sleep.
     */
    @Value("${shortwave.heartbeat-interval}")
    int heartbeatInterval;

    /**
     * Limit on how many logins retryLogin sends before resetLoginFailedCount is next called.
     */
    @Value("${shortwave.retries}")
    int loginFailedRetries;

    @Value("${shortwave.username}")
    String username;
    @Value("${shortwave.passwd}")
    String passwd;

    /**
     * Spring injects these fields after construction, so the property values replace the
     * initializers; both ranges include their end points.
     */
    @Value("${shortwave.id-range.min}")
    int swIdMin = 1;
    @Value("${shortwave.id-range.max}")
    int swIdMax = 200;

    @Value("${very-short-wave.id-range.min}")
    int vswIdMin = 201;
    @Value("${very-short-wave.id-range.max}")
    int vswIdMax = 500;
    @Autowired
    AudioDataProcessor audioDataProcessor;

    /**
     * server info
     */
    private Random random = new SecureRandom();
    /**
     * Two random numbers from the latest clientLogin, each in [0, Integer.MAX_VALUE), overwritten
     * on every login.
     */
    private int[] currentAuthorityCode = new int[2];
    private short servVersion; //2 bytes
    private byte databaseType;

    /**
     * Set through setClientNo and zero until then; used as the client id in heartbeats and
     * exception logs.
     */
    private short clientNo;

    /**
     * Radio info keyed by radio id, replaced as a whole by setSwRadioInfos rather than merged.
     */
    private Map<Short, SWServPermission.SWRadioInfo> swRadioInfoMap = new HashMap<>();

    /**
     * Per-radio details from heartbeat replies, keyed by radio id and replaced as a whole by
     * setRadioHeartbeatInfo.
     */
    private Map<Short, SWHeartBeatResp.SWRadioDetails> swRadioHeartbeatInfoMap = new HashMap<>();

    private Thread heartbeatThread;

    /**
     * Logins sent by retryLogin since the last resetLoginFailedCount.
     */
    private int currentLoginFailedCount = 0;

    public boolean isShortWaveServer(int radioId) {
        return radioId >= swIdMin && radioId <= swIdMax;
    }

    public boolean isVeryShortWaveServer(int radioId) {
        return radioId >= vswIdMin && radioId <= vswIdMax;
    }

    /**
     * The shortwave range is tested first, so an id in both ranges counts as shortwave, and an id
     * in neither range also falls back to coast station. With ranges 1–200 and 201–500, id 250
     * gives UltraShortWave and id 600 gives ShortwaveCoastStation.
     */
    public byte getRadioType(int radioId) {
        if (isShortWaveServer(radioId)) {
            return UDPServerEnums.ObjectType.ShortwaveCoastStation.typeCode();
        }
        if (isVeryShortWaveServer(radioId)) {
            return UDPServerEnums.ObjectType.UltraShortWave.typeCode();
        }
        return UDPServerEnums.ObjectType.ShortwaveCoastStation.typeCode();
    }

    /**
     * Credentials go into a zero-filled 40-byte block, username from offset 0 and password from
     * offset 20, encoded in the platform default charset. The password must fit in 20 bytes or
     * arraycopy throws, and the username must fit in 20 bytes to stay clear of the password.
     */
    public void clientLogin(String username, String passwd){
        log.debug(MARKER, "clientLogin>> username: {}", username);
        SWClientLogin login = new SWClientLogin();
        login.setOpCode(SWEnums.SWMsgType.ClientLogin.code());
        byte[] userAuth = new byte[40];
        byte[] users = username.getBytes();
        byte[] psws = passwd.getBytes();
        System.arraycopy(users, 0, userAuth, 0, users.length);
        System.arraycopy(psws, 0, userAuth, 20, psws.length);

        byte[] encryptedData = DataProcessUtils.encrypt(userAuth, desKey.getBytes());

        // Fresh authority numbers are drawn on each login before it is sent, so the stored pair
        // matches the last login sent.
        currentAuthorityCode[0] = random.nextInt(Integer.MAX_VALUE);
        currentAuthorityCode[1] = random.nextInt(Integer.MAX_VALUE);
        login.setUserAuth(encryptedData)
                .setProjectNo((short)0)
                .setVersion((short)2)
                .setForceLogin(SWEnums.LoginType.Force.type())
                .setPlatformType(SWEnums.PlatformType.Windows.type())
                .setAuthorityRandomNu1(currentAuthorityCode[0])
                .setAuthorityRandomNu2(currentAuthorityCode[1]);
        log.debug(MARKER, "login short wave server by: {}", login);
        radioMsgSender.sendMessage(login);

    }

    /**
     * Only one heartbeat thread runs at a time: if the previous one is still alive, the call just
     * logs. The loop sends first and then sleeps, so the first heartbeat goes out at once.
     * Exceptions other than an interrupt are logged and the loop goes on.
     */
    public void startHeartbeat() {
        if (heartbeatThread != null && heartbeatThread.isAlive()) {
            log.info("heart beat thread is running");
        } else {
            log.info("starting sw heartbeat...");
            heartbeatThread = new Thread() {
                @Override
                public void run(){
                    while (true) {
                        try {
                            log.debug("send sw heartbeat");
                            sendHeartbeat();
                            // An interrupt during the sleep ends the thread. An interrupt that
                            // arrives during sendHeartbeat leaves the flag set, so this sleep
                            // throws at once.
                            Thread.sleep(TimeUnit.SECONDS.toMillis(heartbeatInterval));
                        } catch (InterruptedException e) {
                            // stopHeartbeat() interrupts this thread
                            return;
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
            };
            heartbeatThread.start();
        }


    }

    /**
     * It only interrupts; the thread exits at its next sleep, and once it is dead startHeartbeat
     * can create a new one.
     */
    public void stopHeartbeat() {
        try {
            if(heartbeatThread != null && heartbeatThread.isAlive()){
                heartbeatThread.interrupt();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    public void sendHeartbeat() {
        SWHeartBeat swHeartBeat = new SWHeartBeat()
                .setClientId(this.clientNo)
                .setReserved(0L);
        swHeartBeat.setOpCode(SWEnums.SWMsgType.Client_Heartbeat.code());
        radioMsgSender.sendMessage(swHeartBeat);
    }

    public void logout(SWEnums.SWErrorCode errorcode) {
        SWLogout logout = new SWLogout();
        logout.setOpCode(SWEnums.SWMsgType.Logout.code());
        logout.setErrorCode(errorcode.errorCode());
        log.info("logout>> {}", logout);
        radioMsgSender.sendMessage(logout);
    }

    public void requestUseRadio(short radioId, SWEnums.SWAudioType audioType) {
        SWClientReqUseRadio useRadio = new SWClientReqUseRadio();
        useRadio.setOpCode(SWEnums.SWMsgType.Start_Use_Radio.code());
        useRadio.setRadioId(radioId)
                .setAudioType(audioType.audioType());
        log.info(MARKER, "requestUseRadio>> {}", useRadio);
        radioMsgSender.sendMessage(useRadio);
    }

    public void releaseRadio(short radioId, SWEnums.SWErrorCode errorCode) {
        SWClientReleaseRadio swClientReleaseRadio = new SWClientReleaseRadio();
        swClientReleaseRadio.setOpCode(SWEnums.SWMsgType.Stop_Use_Radio.code());
        swClientReleaseRadio.setRadioId(radioId)
                .setErrorCode(errorCode.errorCode());
        log.debug(MARKER, "releaseRadio>> {}", swClientReleaseRadio);
        radioMsgSender.sendMessage(swClientReleaseRadio);
    }

    /**
     * The length field is a short taken from cmd.length, so a command must stay within
     * Short.MAX_VALUE bytes for the field to match.
     */
    public void sendCtrlCmd(short radioId, byte[] cmd) {
        SWSendCtrlCmd sendCtrlCmd = new SWSendCtrlCmd();
        sendCtrlCmd.setOpCode(SWEnums.SWMsgType.Send_Ctrl_Command.code());
        sendCtrlCmd.setRadioId(radioId)
                .setCmdLength((short)cmd.length)
                .setCmd(cmd);
        log.debug(MARKER, "sendCtrlCmd>> {}", sendCtrlCmd);
        radioMsgSender.sendMessage(sendCtrlCmd);
    }

    /**
     * Every packet is marked as radio transmit. The packet type comes from the audio type, and the
     * length field is a short taken from audio.length.
     */
    public void sendAudioPkt(short radioId, SWEnums.SWAudioType swAudioType, byte[] audio) {
        log.debug(MARKER, "send sw audio pkt by radioId: {}, audio type: {}", radioId, swAudioType);
        SWSendAudioPkt swSendAudioPkt = new SWSendAudioPkt();
        swSendAudioPkt.setOpCode(SWEnums.SWMsgType.Send_Audio_Package.code());
        swSendAudioPkt.setRadioId(radioId)
                .setAudioTXRX(SWEnums.SWAudioTXRX.Radio_TX.type())
                .setPktType(swAudioType.audioType())
                .setPktLength((short)audio.length)
                .setAudio(audio);
        log.debug(MARKER, "sendAudioOkt>> {}", swSendAudioPkt);
        radioMsgSender.sendMessage(swSendAudioPkt);
    }

    /**
     * The length field is a single byte taken from cmd.length, so it reads as a positive count
     * only for commands up to 127 bytes.
     */
    public void sendExceptionLog(byte[] cmd) {
        SWSendExceptionLog exceptionLog = new SWSendExceptionLog();
        exceptionLog.setOpCode(SWEnums.SWMsgType.Send_Exception_logfile.code());
        exceptionLog.setClientId(this.clientNo)
                .setCmdLength((byte)cmd.length)
                .setCmd(cmd);
         log.debug(MARKER, "sendExceptionLog>> {}", exceptionLog);
         radioMsgSender.sendMessage(exceptionLog);

    }

    /**
     * The status marks a client request, and the audio length is zero with an empty array because
     * no audio is sent. The name length counts chars, not encoded bytes.
     */
    public void readAudioFile(String filename) {
        SWAudioInfo swAudioInfo = new SWAudioInfo();
        swAudioInfo.setOpCode(SWEnums.SWMsgType.Read_Audio_Record.code());
        swAudioInfo.setStatus(SWEnums.SWAudioRecordStatus.Client_Req_Audio_Record.statusCode())
                .setAudioFileNameLength((byte)filename.length())
                .setAudioFileName(filename)
                .setAudioLength(0)
                .setAudio(new byte[0]);
        radioMsgSender.sendMessage(swAudioInfo);

    }

    /**
     * Permission level is fixed at 100, encryption at hardware and antenna switch at 0; only the
     * radio id and PTT status vary per call.
     */
    public void sendPTTCtrl(short radioId, SWEnums.SWPTTStatus swpttStatus) {
        log.debug(MARKER, "sendPTTCtrl>> radioId: {}, permission level: {}");
        byte permissionLevel = 100;
        SWPTTCtrl swpttCtrl = new SWPTTCtrl();
        swpttCtrl.setOpCode(SWEnums.SWMsgType.PTT_CTRL.code());
        swpttCtrl.setRadioId(radioId)
                .setPermissionLevel(permissionLevel)
                .setPttStatus(swpttStatus.status())
                .setAudioEncrypt(SWEnums.SWAudioEncrypt.Hardware_Encrypt.code())
                .setSwitchAntenna((byte)0);
        radioMsgSender.sendMessage(swpttCtrl);
    }

    public void setServVersion(short servVersion) {
        this.servVersion = servVersion;
    }

    public void setDatabaseType(byte databaseType) {
        this.databaseType = databaseType;
    }

    public void setClientNo(short clientNo) {
        this.clientNo = clientNo;
    }

    /**
     * Returns the internal array itself, so holders see the values replaced by later logins.
     */
    public int[] getCurrentAuthorityCode() {
        return currentAuthorityCode;
    }

    /**
     * Null or empty input keeps the current map. Otherwise the map is rebuilt from the list, and
     * the last entry wins when radio ids repeat.
     */
    public void setSwRadioInfos(List<SWServPermission.SWRadioInfo> radioInfos) {
        if (radioInfos == null || radioInfos.isEmpty()){
            return;
        }
        this.swRadioInfoMap = radioInfos
                .stream()
                .collect(Collectors.toMap(SWServPermission.SWRadioInfo::getRadioId, Function.identity(),
                        (s1, s2) -> s2));
    }

    /**
     * Same rules as setSwRadioInfos: empty or null input leaves the old details, and a repeated
     * radio id keeps its last entry.
     */
    public void setRadioHeartbeatInfo(List<SWHeartBeatResp.SWRadioDetails> swRadioDetails) {
        log.debug(MARKER, "update radio info: {}", swRadioDetails);
        if (swRadioDetails == null || swRadioDetails.isEmpty()){
            return;
        }
        this.swRadioHeartbeatInfoMap = swRadioDetails
                .stream()
                .collect(Collectors.toMap(SWHeartBeatResp.SWRadioDetails::getRadioId, Function.identity(),
                        (s1, s2) -> s2));
    }

    /**
     * A login is counted before it is sent. With loginFailedRetries = 3, the first three calls
     * send logins (count 1, 2, 3), and the fourth only logs a warning until resetLoginFailedCount
     * sets the count back to zero.
     */
    public void retryLogin() {
        if (currentLoginFailedCount >= loginFailedRetries) {
            log.warn("currentLoginFailedCount: {} >= loginFailedRetries: {}, exit retry.", currentLoginFailedCount, loginFailedRetries);
            return;
        }
        currentLoginFailedCount++;
        clientLogin(username, passwd);
    }

    public void resetLoginFailedCount() {
        currentLoginFailedCount = 0;
    }
}
