/*
 * Builds and sends the commands the client starts: a periodic heartbeat, and send requests
 * addressed to a terminal. Callers set the user id and server info after login, then call
 * startHeartbeat. Both the heartbeat thread and sendCmd write through the injected
 * IShipClientSender, so their failures are that sender's exceptions.
 */
package com.valnonix.serv.ship;

import com.valnonix.serv.utils.CommUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ShipDynamicInfoService {
    private static final Logger log = LoggerFactory.getLogger(ShipDynamicInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    String version;
    String releaseDate;
    /**
     * Part of every request sequence; string concatenation writes the text "null" until setUserId
     * runs.
     */
    String userId;

    @Autowired
    IShipClientSender shipClientSender;
    @Value("${ship-gps-info.heartbeat-interval}")
    long heartbeatInterval;
    @Value("${ship-gps-info.req.server-provider-code}")
    String comServProviderCode;
    @Value("${ship-gps-info.req.serial-no}")
    String serialNo;

    public static final String DATE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Sleeps first, so the first heartbeat goes out one interval after start; the field is epoch
     * seconds, e.g. 1700000000123 ms gives "k 1700000000\r\n".
     */
    Runnable runnable = () -> {
        while (true) {
            CommUtils.sleep(heartbeatInterval, TimeUnit.MILLISECONDS);
            String heartbeat = CmdUtils.buildCmd(ShipDynamicMsgEnums.ShipDynamicMsgType.Heartbeat, (System.currentTimeMillis() / 1000) + "");
            shipClientSender.sendMessage(heartbeat);
        }
    };

    Thread heartbeatThread = null;

    public void updateServerInfo(String version, String releaseDate) {
        this.version = version;
        this.releaseDate = releaseDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Starts a new heartbeat thread unless the one it holds is still alive: a failed send ends the
     * thread, so each login after a reconnect starts heartbeats again.
     */
    public void startHeartbeat() {
        if (heartbeatThread == null || !heartbeatThread.isAlive()) {
            heartbeatThread = new Thread(runnable);
            heartbeatThread.start();
        }
    }

    public void sendCmd(String terminalCode, String terminalType, String requestType, String args) {
        // 请求包序列
        String sequence = createSequence();
        // String.join would write the text "null" for a null element; with "" the command ends in
        // an empty field, e.g. sendCmd("T1", "1", "0", null) gives "s <sequence>,T1,1,0,\r\n".
        if (args == null) args = "";
        String command = CmdUtils.buildCmd(ShipDynamicMsgEnums.ShipDynamicMsgType.SendRequest, sequence, terminalCode, terminalType, requestType, args);
        shipClientSender.sendMessage(command);
    }

    private String createSequence() {
        // A new formatter per call, so concurrent callers share no SimpleDateFormat state; the
        // sequence is provider code, user id, 14-digit local time and serial number joined with no
        // separator.
        String time = new SimpleDateFormat(DATE_FORMAT).format(new Date());
        return comServProviderCode + userId + time + serialNo;
    }
}
