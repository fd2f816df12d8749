/*
 * Serves cluster membership lookups through the Spring cache "cluster_info_cache", with each cache
 * key built from a prefix plus the id. Both writes evict every entry in that cache, so a save or
 * delete invalidates all cached lookups, including the per-radio membership flags. Reads otherwise
 * stay cached until the next write through this service.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.ClusterInfo;
import com.valnonix.serv.mapper.ClusterInfoMapper;
import com.valnonix.serv.udpserver.udpservice.vos.ClusterRadioInfoPO;

import java.util.List;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
@CacheConfig(cacheNames = "cluster_info_cache")
public class ClusterInfoService {

    private static final Logger log = LoggerFactory.getLogger(ClusterInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    ClusterInfoMapper clusterInfoMapper;

    /**
     * Delegates to the mapper's saveOrUpdate, so existing rows are updated as well as new ones
     * inserted.
     */
    @CacheEvict(value = "cluster_info_cache", allEntries = true)
    public void saveIfNotExist(List<ClusterInfo> clusterInfoAdd) {
        clusterInfoMapper.saveOrUpdate(clusterInfoAdd);
    }

    @CacheEvict(value = "cluster_info_cache", allEntries = true)
    public void deleteAll(List<ClusterInfo> clusterInfoDel) {
        clusterInfoMapper.deleteAll(clusterInfoDel);
    }

    /**
     * Empty lists are not cached, so an unknown cluster id reaches the mapper on every call.
     */
    @Cacheable(value = "cluster_info_cache", key = "'cluster_info_' + #clusterId", unless = "#result.size() == 0")
    public List<ClusterInfo> selectById(short clusterId) {
        return clusterInfoMapper.selectById(clusterId);
    }

    /**
     * True when the mapper finds any cluster id for the radio. Both true and false are cached
     * until the next eviction.
     */
    @Cacheable(value = "cluster_info_cache", key = "'is_radio_in_cluster_' + #radioId")
    public boolean isRadioInCluster(int radioId) {
        Short clusterId = clusterInfoMapper.selectByRadioId(radioId);
        if (clusterId == null)
            return false;
        return true;
    }

    /**
     * Distinct key prefixes keep lookups that share the same numeric id from overwriting each
     * other's entries in the one cache.
     */
    @Cacheable(value = "cluster_info_cache", key = "'cluster_radios_' + #radioId")
    public List<ClusterInfo> selectCluterRadios(int radioId) {
        return clusterInfoMapper.selectCluterRadios(radioId);
    }

    @Cacheable(value = "cluster_info_cache", key = "'cluster_radio_infos_' + #clusterId")
    public List<ClusterRadioInfoPO> selectClusterRadioInfos(short clusterId) {
        return clusterInfoMapper.selectClusterRadioInfos(clusterId);
    }
}
