package com.valnonix.serv.vhf.vo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One relay station of the 0x0446 list, as XmlUtils reads it; sent to clients as JSON.
 */
@Data
@Accessors(chain = true)
public class VHFRelayStationVO {
    String name;
    String relayStationId;
    String servMode;
    String workingMode;
    String runningStatus;
    String recvAlarms;
    String sendAlarms;
    String tempAlarms;
    String powerAlarms;
    String fanAlarms;
    String workTimeSlot;
    String relayStationIP;
    String relayStationPort;
}
