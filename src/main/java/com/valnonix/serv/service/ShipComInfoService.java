/*
 * Gives plain access to ship communication records through the mapper. queryByExample turns a map
 * of property names to values into LIKE conditions and skips null or empty values. Single records
 * are found and deleted by terminal phone.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.ShipComInfo;
import com.valnonix.serv.mapper.ShipComInfoMapper;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tech.wetech.mybatis.example.MapperCriteria;

@Service
public class ShipComInfoService {
    private static final Logger log = LoggerFactory.getLogger(ShipComInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    ShipComInfoMapper shipComInfoMapper;

    public List<ShipComInfo> queryByExample(Map<String, String> shipComInfo) {
        MapperCriteria<ShipComInfo> criteria = shipComInfoMapper.createCriteria();
        // Each non-empty entry adds an andLike condition on the key, used as the property name as
        // given. The value is passed unchanged as the pattern. An empty map or all-empty values
        // add no condition.
        shipComInfo.entrySet().forEach(e -> {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                criteria.andLike(e.getKey(), e.getValue());
            }
        });
        return criteria.selectList();
    }

    public List<ShipComInfo> selectAll() {
        return shipComInfoMapper.selectAll();
    }

    public void update(ShipComInfo shipComInfo) {
        shipComInfoMapper.update(shipComInfo);
    }

    public void deleteByTerminalPhone(String terminalPhone) {
        shipComInfoMapper.deleteByTerminalPhone(terminalPhone);
    }

    public ShipComInfo selectByTerminalPhone(String terminalPhone) {
        return shipComInfoMapper.createCriteria().andEqualTo("terminalPhone", terminalPhone).selectOne();
    }

    public void save(ShipComInfo shipComInfo) {
        shipComInfoMapper.insert(shipComInfo);
    }
}
