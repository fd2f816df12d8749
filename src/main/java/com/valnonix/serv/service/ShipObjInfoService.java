/*
 * Stores per-ship object records keyed by terminal phone. saveOrUpdate merges incoming dynamic
 * data into an existing row and keeps stored fields where the incoming ones are null. insert only
 * adds a ship that is not yet stored. selectAll returns the mapper's monitoring-ship query.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.ShipObjInfo;
import com.valnonix.serv.mapper.ShipObjInfoMapper;

import java.util.List;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShipObjInfoService {
    private static final Logger log = LoggerFactory.getLogger(ShipObjInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    ShipObjInfoMapper shipObjInfoMapper;

    public void saveOrUpdate(ShipObjInfo shipObjInfo) {
        ShipObjInfo storedShipObjInfo = shipObjInfoMapper.selectByTerminalPhone(shipObjInfo.getTerminalPhone());
        if (storedShipObjInfo == null) {
            shipObjInfoMapper.save(shipObjInfo);
        } else {
            // Copying the stored id and phone makes updateDynamicInfo target the existing row,
            // whatever the caller set.
            shipObjInfo.setId(storedShipObjInfo.getId());
            shipObjInfo.setTerminalPhone(storedShipObjInfo.getTerminalPhone());
            // Null here means keep the stored value. For example, stored objNum "A1" with incoming
            // null stays "A1", so clearing objNum has to go through updateObjNum.
            if (shipObjInfo.getObjNum() == null)
                shipObjInfo.setObjNum(storedShipObjInfo.getObjNum());
            if (shipObjInfo.getVdesc() == null)
                shipObjInfo.setVdesc(storedShipObjInfo.getVdesc());
            shipObjInfoMapper.updateDynamicInfo(shipObjInfo);
        }
    }

    /**
     * Does nothing when the phone is already stored. It uses the mapper's insert, while
     * saveOrUpdate uses save for new rows.
     */
    public void insert(ShipObjInfo shipObjInfo) {
        ShipObjInfo storedShipObjInfo = shipObjInfoMapper.selectByTerminalPhone(shipObjInfo.getTerminalPhone());
        if (storedShipObjInfo == null) {
            shipObjInfoMapper.insert(shipObjInfo);
        }
    }

    public List<ShipObjInfo> selectAll() {
        // Returns what selectMonitoringShips selects, not a plain select of every row.
        return shipObjInfoMapper.selectMonitoringShips();
    }

    public ShipObjInfo selectByTerminalPhone(String terminalPhone) {
        return shipObjInfoMapper.selectByTerminalPhone(terminalPhone);
    }

    public void updateObjNum(String terminalPhone, String objNum) {
        shipObjInfoMapper.updateObjNum(terminalPhone, objNum);
    }

    public void deleteByTerminalPhone(String terminalPhone) {
        shipObjInfoMapper.deleteByTerminalPhone(terminalPhone);
    }
}
