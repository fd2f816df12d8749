/*
 * Writes boat-group records to the mapper in chunks and counts stored groups.
 * BoatStaticInfoService uses that count to decide whether to run its startup sync.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.FishBoatGroupInfo;
import com.valnonix.serv.mapper.FishBoatGroupInfoMapper;

import java.util.List;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FishBoatGroupInfoService {
    private static final Logger log = LoggerFactory.getLogger(FishBoatGroupInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    FishBoatGroupInfoMapper fishBoatGroupInfoMapper;

    public void saveOrUpdate(List<FishBoatGroupInfo> fishBoatGroupInfos) {
        int size = fishBoatGroupInfos.size();
        // Sends chunks of at most 50. For example, 120 items go as [0,50), [50,100) and [100,120),
        // which is three mapper calls; an empty list makes none. Each chunk is a subList view of
        // the caller's list.
        for (int i = 0; i < size; i+=50) {
            int end = i + 50;
            if (end > size)
                end = size;
            List<FishBoatGroupInfo> infos = fishBoatGroupInfos.subList(i, end);
            fishBoatGroupInfoMapper.saveOrUpdate(infos);
        }
    }

    public int count() {
        return fishBoatGroupInfoMapper.count(null);
    }
}
