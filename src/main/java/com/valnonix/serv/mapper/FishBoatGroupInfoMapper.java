/*
 * Batch-upserts fishing boat groups into ship_group_info in a single statement built from the
 * list.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.FishBoatGroupInfo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import tech.wetech.mybatis.mapper.BaseMapper;

@Mapper
public interface FishBoatGroupInfoMapper extends BaseMapper<FishBoatGroupInfo> {
    /**
     * On a key clash only group_name and parent_group_id are replaced and group_id stays.
     * Properties are read by their underscore names, the same as the columns.
     */
    @Insert({"<script>", "insert into ship_group_info (group_id, group_name, parent_group_id)",
            "values <foreach collection='fishBoatGroupInfos' item='f' separator=','>",
            "(#{f.group_id}, #{f.group_name}, #{f.parent_group_id})", "</foreach>",
            "ON DUPLICATE KEY UPDATE group_name = VALUES(group_name), parent_group_id = " +
                    "values(parent_group_id)",
            "</script>"})
    void saveOrUpdate(@Param("fishBoatGroupInfos") List<FishBoatGroupInfo> fishBoatGroupInfos);


}
