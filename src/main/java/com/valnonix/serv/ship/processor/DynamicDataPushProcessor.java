/*
 * Handles GPS data messages: it splits the comma-separated body into fields, maps them onto a
 * ShipObjInfo and passes that to ShipObjInfoService.saveOrUpdate. Nothing is sent back, and
 * process returns null on every path.
 */
package com.valnonix.serv.ship.processor;

import com.valnonix.serv.entity.ShipObjInfo;
import com.valnonix.serv.service.ShipObjInfoService;
import com.valnonix.serv.ship.ShipDynamicMsgEnums;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicDataPushProcessor implements IShipInfoProcessor {

    private static final Logger log = LoggerFactory.getLogger(DynamicDataPushProcessor.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Autowired
    ShipObjInfoService shipObjInfoService;

    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.GPSData;
    }

    @Override
    public String process(String msg) {
        log.debug(MARKER, "DynamicDataPushProcessor>> {}", msg);
        try {
            // The -1 limit keeps trailing empty fields, so a body ending in commas still yields
            // its blank fields, and eleven commas always give 12 fields.
            String[] fields = msg.split(",", -1);
            if (fields.length < 12) {
                log.error("msg fields is invalid: {}", msg);
                return null;
            }

            // Field 1 feeds both rn and terminal phone, while fields 0 and 3 and any field past
            // index 11 are not read; every value used is trimmed.
            ShipObjInfo shipObjInfo = new ShipObjInfo()
                    .setRn(fields[1].trim())
                    .setTerminalPhone(fields[1].trim())
                    .setX(fields[5].trim())
                    .setY(fields[6].trim())
                    .setLocationTime(fields[4].trim())
                    .setCourse(fields[7].trim())
                    .setTrueheading(fields[8].trim())
                    .setSpeed(fields[9].trim())
                    .setTerminalType(fields[2].trim())
                    .setOnOff(fields[10].trim())
                    .setTerminalName(fields[11].trim());
            shipObjInfoService.saveOrUpdate(shipObjInfo);
        } catch (Exception e) {
            // A parse or save failure is logged and dropped here, so one bad message never reaches
            // the caller as an exception.
            log.error(e.getMessage(), e);
        }
        return null;
    }
}
