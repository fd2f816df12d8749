/*
 * Handles responses to sent requests by logging the result body at info level under the SHIP_DYN
 * marker and returning null.
 */
package com.valnonix.serv.ship.processor;

import com.valnonix.serv.ship.ShipDynamicMsgEnums;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.stereotype.Service;

@Service
public class ShipRequestRespProcessor implements IShipInfoProcessor {
    private static final Logger log = LoggerFactory.getLogger(ShipRequestRespProcessor.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.SendRequest;
    }

    @Override
    public String process(String msg) {
        // The body is logged as it is; no status inside it is parsed or acted on, and nothing is
        // stored.
        log.info(MARKER, "send request result: {}", msg);
        return null;
    }
}
