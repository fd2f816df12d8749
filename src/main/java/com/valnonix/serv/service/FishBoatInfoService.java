/*
 * Writes boat records to the mapper in chunks of at most 50 and looks up a single boat by terminal
 * phone.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.FishBoatInfo;
import com.valnonix.serv.mapper.FishBoatInfoMapper;

import java.util.List;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FishBoatInfoService {
    private static final Logger log = LoggerFactory.getLogger(FishBoatInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    FishBoatInfoMapper fishBoatInfoMapper;

    public void saveOrUpdate(List<FishBoatInfo> fishBoatInfos) {
        int size = fishBoatInfos.size();
        // For example, 101 items give chunks of 50, 50 and 1, which is three mapper calls; an
        // empty list makes no call.
        for (int i = 0; i < size; i+=50 ) {
            int end = i + 50;
            if (end > size)
                end = size;
            List<FishBoatInfo> infos = fishBoatInfos.subList(i, end);
            fishBoatInfoMapper.saveOrUpdate(infos);
        }
    }

    public FishBoatInfo query(String terminalPhone) {
        return fishBoatInfoMapper.queryOne(terminalPhone);
    }
}
