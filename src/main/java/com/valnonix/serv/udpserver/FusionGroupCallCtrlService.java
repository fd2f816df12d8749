/*
 * Bridges monitoring-control records between the stored cluster table and the UDP call-object
 * messages. getCallObjs reads every stored row for a group id and turns each row into a message
 * entry stamped with that group and the requesting user. addOrUpdate goes the other way, sorting
 * each entry of an incoming message into rows to save or rows to delete by its control type. Both
 * directions carry the same four values: group id, radio id, control type and audio packet type.
 */
package com.valnonix.serv.udpserver;

import com.valnonix.serv.entity.ClusterInfo;
import com.valnonix.serv.service.ClusterInfoService;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FusionGroupCallCtrlService {

    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));

    @Autowired
    ClusterInfoService clusterInfoService;

    @Autowired
    RadioInfoService radioInfoService;

    /**
     * The result has one entry per row returned for the group, in the order selectById gives them,
     * and an empty lookup yields an empty list rather than null. sourceId is only copied into each
     * entry as the operating user.
     */
    public List<UserCallObjectCtrlVO.CallObjectInfo> getCallObjs(short targetId, short sourceId) {
        log.debug(MARKER, "get call object ctrl info byte target id: {}", targetId);
        List<ClusterInfo> clusterInfos = clusterInfoService.selectById(targetId);
        List<UserCallObjectCtrlVO.CallObjectInfo> callObjectInfos = new ArrayList<>();
        for(ClusterInfo clusterInfo : clusterInfos) {
            UserCallObjectCtrlVO.CallObjectInfo callObjectInfo = new UserCallObjectCtrlVO.CallObjectInfo();
            // The stored radio id is an Integer narrowed to short, so ids above 32767 wrap around;
            // for example 40000 becomes -25536.
            callObjectInfo
                    .setCtrlType(clusterInfo.getCtrlType())
                    .setAudioPktType(clusterInfo.getAudioType())
                    .setGroupId(targetId)
                    .setRadioId((short) clusterInfo.getRadioId().intValue())
                    .setOperateUserId(sourceId);
            callObjectInfos.add(callObjectInfo);
        }
        return callObjectInfos;
    }

    /**
     * Adds go through saveIfNotExist before deletes go through deleteAll, and each call is skipped
     * when its list is empty, so a message holding only removals never reaches the save path.
     */
    public void addOrUpdate(UserCallObjectCtrlVO msgInstance) {
        log.debug(MARKER, "add or update call object ctrl vo: {}", msgInstance);
        List<ClusterInfo> clusterInfoAdd = new ArrayList<>();
        List<ClusterInfo> clusterInfoDel = new ArrayList<>();
        for(UserCallObjectCtrlVO.CallObjectInfo info : msgInstance.getCallObjectInfos()) {
            UDPServerEnums.CallObjCtrlType callObjCtrlType = UDPServerEnums.CallObjCtrlType.of(info.getCtrlType());
            if (UDPServerEnums.CallObjCtrlType.NO_MONITORING.equals(callObjCtrlType)) {
                //delete from db
                clusterInfoDel.add(new ClusterInfo()
                .setClusterId(Short.valueOf(info.getGroupId()))
                .setRadioId(Integer.valueOf(info.getRadioId()))
                .setCtrlType(Byte.valueOf(info.getCtrlType()))
                .setAudioType(Byte.valueOf(info.getAudioPktType())));
            } else {
                clusterInfoAdd.add(new ClusterInfo()
                        .setClusterId(Short.valueOf(info.getGroupId()))
                        .setRadioId(Integer.valueOf(info.getRadioId()))
                        .setCtrlType(Byte.valueOf(info.getCtrlType()))
                        .setAudioType(Byte.valueOf(info.getAudioPktType())));
            }
        }
        if(!clusterInfoAdd.isEmpty()) {
            clusterInfoService.saveIfNotExist(clusterInfoAdd);
        }
        if(!clusterInfoDel.isEmpty()) {
            clusterInfoService.deleteAll(clusterInfoDel);
        }
    }
}
