package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.RadioInfo;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

import tech.wetech.mybatis.mapper.BaseMapper;

@Mapper
public interface RadioInfoMapper extends BaseMapper<RadioInfo> {
    /**
     * A single unnamed List parameter is exposed to foreach as 'list', so the collection name must
     * stay 'list'. An empty list renders "in ()", which is invalid SQL.
     */
    @Delete("<script>delete from radio_info where radio_id in " +
            "<foreach collection='list' item='radio_id' open='(' separator=',' close=')'>" +
            " #{radio_id}" +
            "</foreach>" +
            "</script>")
    void deleteAll(List<Short> radioIds);

    /**
     * The result map is registered under id radio_id so other statements can reuse it. Column and
     * property names differ here, e.g. radio_des to radioDesc, radio_stat to radioStatus,
     * radio_cnl to radioChannel. A column cannot be a bound value, so orderStr is written into the
     * SQL as it is: callers pass a fixed text of their own, never one from a request.
     */
    @Select("select * from radio_info order by ${orderStr}")
    @Results(id = "radio_id", value = {@Result(id = true, column = "radio_id", property =
            "radioId"),
            @Result(column = "radio_name", property = "radioName"),
            @Result(column = "radio_des", property = "radioDesc"),
            @Result(column = "radio_city", property = "radioCity"),
            @Result(column = "radio_type", property = "radioType"),
            @Result(column = "radio_stat", property = "radioStatus"),
            @Result(column = "radio_cnl", property = "radioChannel"),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "created_date", property = "createdDate")
    })
    List<RadioInfo> selectAllByOrder(@Param("orderStr") String orderStr);

    @Select("select radio_id from radio_info where radio_type = 3")
    List<Short> selectAllClientIds();

    /**
     * A bare array parameter is exposed to foreach as 'array'. An empty array renders "in ()" and
     * fails.
     */
    @Delete({"<script>",
            "delete from radio_info where radio_type in ",
            "<foreach collection='array' item='radio_type' open='(' separator=',' close=')'>",
            "#{radio_type}",
            "</foreach>",
            "</script>"})
    void deleteRadioByType(byte[] radioTypes);

    /**
     * Inserts the radios in one statement, each with the id the caller set.
     */
    @Insert({"<script>",
            "INSERT INTO radio_info (radio_id, radio_name, radio_des, radio_city, radio_type, radio_stat, radio_cnl, device_id)",
            "VALUES <foreach collection=\"radioInfos\" item=\"r\" separator=\",\">",
            "(#{r.radioId}, #{r.radioName}, #{r.radioDesc}, #{r.radioCity}, #{r.radioType}, #{r.radioStatus},",
            " #{r.radioChannel}, #{r.deviceId})", "</foreach>",
            "</script>"})
    void insertAll(@Param("radioInfos") List<RadioInfo> radioInfos);
}
