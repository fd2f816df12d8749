/*
 * Handles the server's reply to a login: it stores the message body as the user id in
 * ShipDynamicInfoService, then starts that service's heartbeat. It returns null, so no reply is
 * produced here.
 */
package com.valnonix.serv.ship.processor;

import com.valnonix.serv.service.FishBoatInfoService;
import com.valnonix.serv.service.ShipObjInfoService;
import com.valnonix.serv.ship.ShipDynamicInfoService;
import com.valnonix.serv.ship.ShipDynamicMsgEnums;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShipLoginProcessor implements IShipInfoProcessor {
    private static final Logger log = LoggerFactory.getLogger(ShipLoginProcessor.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Autowired
    ShipDynamicInfoService shipDynamicInfoService;
    @Autowired
    FishBoatInfoService fishBoatInfoService;
    @Autowired
    ShipObjInfoService shipObjInfoService;

    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.Login;
    }


    @Override
    public String process(String msg) {
        log.debug(MARKER, "login return: {}", msg);
        // The user id is set before startHeartbeat is called, keeping that order in
        // ShipDynamicInfoService; the whole body becomes the id, with no trimming or parsing.
        shipDynamicInfoService.setUserId(msg);
        shipDynamicInfoService.startHeartbeat();
        return null;
    }
}
