/*
 * Handles ship heartbeat messages by logging the body at debug level under the SHIP_DYN marker; it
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
public class ShipHeartbeatProcessor implements IShipInfoProcessor {

    private static final Logger log = LoggerFactory.getLogger(ShipHeartbeatProcessor.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.Heartbeat;
    }

    @Override
    public String process(String msg) {
        // At debug level, heartbeat bodies stay out of the log unless debug output is enabled for
        // this logger.
        log.debug(MARKER, "heartbeat msg: {}", msg);
        return null;
    }
}
