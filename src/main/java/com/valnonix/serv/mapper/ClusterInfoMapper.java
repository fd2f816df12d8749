/*
 * Maps the cluster_info table, which pairs cluster ids with radio ids, to MyBatis statements.
 * Batch writes go through saveOrUpdate and deleteAll, which both expand a list into one statement
 * with foreach. The reads find a cluster's radios, the cluster of a radio, or the peers that share
 * a cluster with a radio, or they join usr_info and radio_info for counts and radio types.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.ClusterInfo;
import com.valnonix.serv.udpserver.udpservice.vos.ClusterRadioInfoPO;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

import tech.wetech.mybatis.mapper.BaseMapper;

/**
 * Generic single-table operations over ClusterInfo come from BaseMapper. saveOrUpdate leaves
 * ctrl_type and audio_type of an existing row unchanged, and deleteAll removes each listed
 * (cluster_id, radio_id) pair joined by OR, so both need a non-empty list to render a statement
 * with any rows in it.
 */
@Mapper
public interface ClusterInfoMapper extends BaseMapper<ClusterInfo> {
    // 新增或者更新clusterInfo
    @Insert({"<script>",
            "INSERT INTO cluster_info (cluster_id, radio_id, ctrl_type, audio_type)",
            "VALUES <foreach collection=\"clusterInfos\" item=\"u\" separator=\",\">",
            "(#{u.clusterId},#{u.radioId}, #{u.ctrlType}, #{u.audioType})", " </foreach>",
            "ON DUPLICATE KEY UPDATE cluster_id = VALUES(cluster_id), radio_id = VALUES(radio_id)",
            "</script>"})
    void saveOrUpdate(@Param("clusterInfos") List<ClusterInfo> clusterInfos);

    // 删除
    @Delete({"<script>", "delete from cluster_info where ",
            "<foreach collection=\"clusterInfos\" item=\"c\" separator=\"OR\">",
            "(cluster_id=#{c.clusterId} and radio_id=#{c.radioId})", "</foreach>",
            "</script>"})
    void deleteAll(@Param("clusterInfos") List<ClusterInfo> clusterInfos);

    /**
     * Returns every radio row of one cluster, and an unknown clusterId gives an empty list. The
     * explicit mappings turn snake_case columns into camelCase properties, e.g. ctrl_type into
     * ctrlType.
     */
    @Select("select cluster_id, radio_id, ctrl_type, audio_type from cluster_info where cluster_id = #{clusterId}")
    @Results({@Result(column = "cluster_id",property = "clusterId"),
            @Result(column = "radio_id",property = "radioId"),
            @Result(column = "ctrl_type",property = "ctrlType"),
            @Result(column = "audio_type",property = "audioType")})
    List<ClusterInfo> selectById(@Param("clusterId") short clusterId);

    // 根据radioId获取对应的clusterId
    @Select("select cluster_id from cluster_info where radio_id = #{radioId} limit 1")
    Short selectByRadioId(@Param("radioId") int radioId);

    // 获取客户端radio机的个数
    @Select("SELECT COUNT(*) FROM usr_info AS u, cluster_info AS c WHERE u.id = c.radio_id AND c.cluster_id = #{clusterId}")
    int countClientRadio(@Param("clusterId") short clusterId);

    // 根据多个集群id中同时包含指定radioId来获取radioId
    @Select("SELECT * FROM cluster_info WHERE cluster_id IN ( SELECT cluster_id FROM cluster_info WHERE radio_id = #{radioId} ) and radio_id != #{radioId}")
    List<ClusterInfo> selectCluterRadios(@Param("radioId") int radioId);

    // 根据clusterId联表查询出radioId及基站信息
    @Select("SELECT c.cluster_id, c.radio_id, c.ctrl_type, r.radio_type " +
            "FROM cluster_info AS c, radio_info AS r WHERE cluster_id = #{clusterId} AND c.radio_id = r.radio_id")
    @Results({@Result(column = "cluster_id",property = "clusterId"),
            @Result(column = "radio_id", property = "radioId"),
            @Result(column = "ctrl_type",property = "ctrlType"),
            @Result(column = "radio_type", property = "radioType")})
    List<ClusterRadioInfoPO> selectClusterRadioInfos(@Param("clusterId") short clusterId);
}
