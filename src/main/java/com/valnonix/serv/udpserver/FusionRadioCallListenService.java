/*
 * Tracks which users are monitoring which radios and claims or frees shortwave radios to match.
 * Each entry of a control message updates two mirror indexes, user to radios and radio to users: a
 * stop entry removes the pair from both, and a start entry inserts it into both. Only radios
 * stored with the shortwave coast station or ultra-short-wave type are passed to the shortwave UDP
 * client, which requests them for G711 audio on start and releases them once the last monitoring
 * user stops. isRadioInMonitoring and getUserIds read only the radio-side index.
 */
package com.valnonix.serv.udpserver;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FusionRadioCallListenService {

    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));

    @Autowired
    SWUdpClient swUdpClient;

    @Autowired
    RadioInfoService radioInfoService;
    //user id -> monitored radios
    private Map<Short, Map<Short, UserCallObjectCtrlVO.CallObjectInfo>> userMonitorRadioMap =
            new ConcurrentHashMap<>(10);

    //radio id -> monitoring users
    private Map<Short, Map<Short, UserCallObjectCtrlVO.CallObjectInfo>> radioUserMonitorMap =
            new ConcurrentHashMap<>(10);

    /**
     * Entries are handled one by one in message order, so a stop followed by a start for the same
     * user and radio in one message leaves the radio monitored.
     */
    public void addOrUpdate(UserCallObjectCtrlVO msgInstance) {
        log.debug(MARKER, "add or update radio listening info");
        msgInstance.getCallObjectInfos().forEach(c -> {
            UDPServerEnums.CallObjCtrlType callObjCtrlType = UDPServerEnums.CallObjCtrlType.of(c.getCtrlType());
            if(UDPServerEnums.CallObjCtrlType.NO_MONITORING.equals(callObjCtrlType)) {
                log.debug(MARKER, "disable radio: {} monitoring flag: {}", c.getRadioId(), c.getCtrlType());
                boolean isRemoved = false;
                // isRemoved means this user monitored the radio and nobody monitors it now: only
                // then is the radio released, and its empty inner map dropped.
                if (userMonitorRadioMap.containsKey(c.getOperateUserId())) {
                    // The user's inner map is kept even when this empties it; only the radio-side
                    // map drops empty entries.
                    userMonitorRadioMap.get(c.getOperateUserId()).remove(c.getRadioId());
                }
                Map<Short, UserCallObjectCtrlVO.CallObjectInfo> users = radioUserMonitorMap.get(c.getRadioId());
                // A stop from a user who is not in the radio's map changes nothing here, so the
                // other users' monitoring keeps the radio claimed.
                if (users != null && users.remove(c.getOperateUserId()) != null && users.isEmpty()) {
                    radioUserMonitorMap.remove(c.getRadioId());
                    isRemoved = true;
                }
                if(isRemoved) {
                    RadioInfo radioInfo = radioInfoService.getById(c.getRadioId());
                    if(radioInfo != null) {
                        // The radio row is looked up fresh on each change; a missing row or any
                        // other radio type skips the shortwave client entirely.
                        if(radioInfo.getRadioType().shortValue() == UDPServerEnums.ObjectType.ShortwaveCoastStation.typeCode()
                                ||radioInfo.getRadioType().shortValue() == UDPServerEnums.ObjectType.UltraShortWave.typeCode()) {
                            swUdpClient.releaseRadio(c.getRadioId(), SWEnums.SWErrorCode.Normal_Logout);
                        }
                    }
                }
            } else {
                if (userMonitorRadioMap.containsKey(c.getOperateUserId())) {
                    // Repeating a start for the same user and radio replaces the stored entry, so
                    // the latest control and audio values win.
                    userMonitorRadioMap.get(c.getOperateUserId()).put(c.getRadioId(), c);
                } else {
                    Map<Short, UserCallObjectCtrlVO.CallObjectInfo> map = new HashMap<>();
                    map.put(c.getRadioId(), c);
                    userMonitorRadioMap.put(c.getOperateUserId(), map);
                }

                if (radioUserMonitorMap.containsKey(c.getRadioId())) {
                    radioUserMonitorMap.get(c.getRadioId()).put(c.getOperateUserId(), c);
                } else {
                    Map<Short, UserCallObjectCtrlVO.CallObjectInfo> map = new HashMap<>();
                    map.put(c.getOperateUserId(), c);
                    radioUserMonitorMap.put(c.getRadioId(), map);
                }

                RadioInfo radioInfo = radioInfoService.getById(c.getRadioId());
                if(radioInfo != null) {
                    if (radioInfo.getRadioType().shortValue() == UDPServerEnums.ObjectType.ShortwaveCoastStation.typeCode()
                            || radioInfo.getRadioType().shortValue() == UDPServerEnums.ObjectType.UltraShortWave.typeCode()) {
                        // The request is sent on every start entry for such a radio, including
                        // when other users already monitor it or the same user repeats the start.
                        swUdpClient.requestUseRadio(c.getRadioId(), SWEnums.SWAudioType.G711);
                    }
                }
            }
        });
    }

    /**
     * True while at least one user monitors the radio.
     */
    public boolean isRadioInMonitoring(int radioId) {
        // The int id is narrowed to short to match the map keys, so 70000 would be looked up as
        // 4464.
        return radioUserMonitorMap.containsKey((short)radioId);
    }

    public Collection<Short> getUserIds(int radioId) {
        // The returned set is a live view of the radio's inner map, or an empty immutable set when
        // no one monitors the radio, so callers see later changes.
        return radioUserMonitorMap.getOrDefault((short)radioId, Collections.emptyMap()).keySet();
    }
}
