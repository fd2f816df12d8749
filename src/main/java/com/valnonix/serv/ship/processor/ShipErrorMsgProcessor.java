/*
 * Handles ship error messages by logging the body at info level under the SHIP_DYN marker; it
 * keeps no state and always returns null.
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
public class ShipErrorMsgProcessor implements IShipInfoProcessor {

    private static final Logger log = LoggerFactory.getLogger(ShipErrorMsgProcessor.class);

    /**
     * SHIP_DYN is the marker name shared by the ship processors, so their output can be filtered
     * together.
     */
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.ErrorMsg;
    }

    @Override
    public String process(String msg) {
        log.info(MARKER, "error msg: {}", msg);
        return null;
    }
}
