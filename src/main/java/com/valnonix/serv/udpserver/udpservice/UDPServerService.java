/*
 * Pushes periodic status to clients. A background thread repeatedly waits 60 seconds, sends relay
 * station info through groupCtrlService, and then broadcasts the full radio list.
 * sendRadiolist2client builds that list from radioInfoService as an OPObjMgtModify message.
 * sendVHFRelayStationInfo2clients starts the loop and guards the shared thread field.
 */
package com.valnonix.serv.udpserver.udpservice;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.UDPMsgType;
import com.valnonix.serv.udpserver.udpservice.vos.OperationObjectMgtVO;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.vhf.service.VHFUdpService;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UDPServerService {

	private static final Logger log = LoggerFactory.getLogger(UDPServerService.class);
	private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));

	@Autowired
	GroupCtrlService groupCtrlService;

	@Autowired
	VHFUdpService vhfUdpService;

	@Autowired
    RadioInfoService radioInfoService;

	@Autowired
    UDPServerSender udpServerSender;

	/**
	 * The loop has no exit condition. It waits before each round, so the first push comes one
	 * interval after start. An uncaught exception ends the thread, and a later call to
	 * sendVHFRelayStationInfo2clients then starts a new one.
	 */
	Runnable sendVHFRelayStationInfo2clients = () -> {
		while (true) {
			CommUtils.sleep(60L, TimeUnit.SECONDS);

			this.groupCtrlService.sendRelatStationInfo2client(this.vhfUdpService.getVhfRelayStationVOMap().values());

            this.sendRadiolist2client();
		}
	};

	Thread syncVHFRelayStationInfoThread;

	public void sendVHFRelayStationInfo2clients() {
		// A new thread starts only when none exists or the current one has ended. Otherwise the
		// call does nothing, so repeated calls do not add loops.
		if (this.syncVHFRelayStationInfoThread == null || !this.syncVHFRelayStationInfoThread.isAlive()) {
			this.syncVHFRelayStationInfoThread = new Thread(this.sendVHFRelayStationInfo2clients);
			this.syncVHFRelayStationInfoThread.start();
		}
	}

	public void sendRadiolist2client() {
		log.info(MARKER, "sendRadiolist2client>> ");
		OperationObjectMgtVO operationObjectMgtVO = new OperationObjectMgtVO();
		// The header reuses the OPObjMgtModify codes (opCode 1, msgType 11), so clients receive
		// the radio list as an object-modify message.
		operationObjectMgtVO.setOpCode(UDPMsgType.OPObjMgtModify.opCode()).setMsgType(UDPMsgType.OPObjMgtModify.msgType());
		List<RadioInfo> radioInfos = this.radioInfoService.queryAll();
		// Each RadioInfo becomes one entry. A null type or channel falls back to 0 before being
		// narrowed to a byte, and the id is narrowed to a short, so ids above 32767 wrap to
		// negative values.
		List<OperationObjectMgtVO.ObjectInfoVO> objectInfos = radioInfos.stream().map(r -> {
			OperationObjectMgtVO.ObjectInfoVO objectInfoVO = new OperationObjectMgtVO.ObjectInfoVO()
				.setObjectId(r.getRadioId().shortValue())
				.setObjectName(r.getRadioName())
				.setObjectCity(r.getRadioCity())
				.setObjectDesc(r.getRadioDesc())
				.setObjectType(CommUtils.getOrDefault(r.getRadioType(), 0).byteValue())
				.setChannelTags(CommUtils.getOrDefault(r.getRadioChannel(), 0).byteValue())
				;
			return objectInfoVO;
		}).collect(Collectors.toList());
		// The object list is attached last, after the header fields, and the userId is fixed at 0.
		operationObjectMgtVO.setReserved(0).setUserId((short) 0).setObjectInfoVOS(objectInfos);

		this.udpServerSender.broadcast(operationObjectMgtVO, true);
	}
}
