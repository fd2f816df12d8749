/*
 * Stores and finds fishing boat records in ship_info. saveOrUpdate writes a whole list in one
 * multi-row statement and overwrites existing rows on a key clash. queryOne finds one boat by any
 * of three contact identifiers. Entity properties carry the same underscore names as the columns,
 * so the placeholders and result mappings repeat the column names as they stand.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.FishBoatInfo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

import tech.wetech.mybatis.mapper.BaseMapper;

/**
 * Generic single-table operations over FishBoatInfo come from BaseMapper. Only the batch upsert
 * and the identifier lookup are declared here, and both spell out every one of the 26 columns.
 */
@Mapper
public interface FishBoatInfoMapper extends BaseMapper<FishBoatInfo> {
    /**
     * The column list, the value tuple and the update list must stay aligned at 26, 26 and 25
     * entries, so a new column has to be added in all three places. ship_no is the one inserted
     * column missing from the update list. A clashing row therefore keeps its ship_no and takes
     * every other value from the new tuple, e.g. a new owner_tel replaces the stored one. The
     * foreach emits one parenthesised tuple per element, so an empty list leaves nothing after
     * values.
     */
    @Insert({"<script>", "insert into ship_info (ship_no, bd_id, group_id, ship_name, " +
            "ais_mmsi, cdma_phone, ",
            " ship_type, dist_ship_district, ship_port, ship_length, ship_width, ship_deep, " +
                    "ship_tot_ton, ",
            " ship_net_ton, ship_tot_power, dict_ship_material, ship_build_comp_date, " +
                    "owner_name, owner_addr, ",
            " owner_tel, fishing_permit_period_date, fishing_permit_number, " +
                    "vessel_cert_period_date, vessel_cert_number, register_period_date, " +
                    "register_number) values ",
            "<foreach collection='fishBoatInfos' item='f' separator=','>",
            "(#{f.ship_no}, #{f.bd_id}, #{f.group_id}, #{f.ship_name}, #{f.ais_mmsi}, " +
                    "#{f.cdma_phone}, #{f.ship_type}, #{f.dist_ship_district}, #{f.ship_port}, " +
                    "#{f.ship_length},",
            " #{f.ship_width}, #{f.ship_deep}, #{f.ship_tot_ton}, #{f.ship_net_ton}, " +
                    "#{f.ship_tot_power}, #{f.dict_ship_material}, #{f.ship_build_comp_date}, " +
                    "#{f.owner_name}, ",
            " #{f.owner_addr}, #{f.owner_tel}, #{f.fishing_permit_period_date}, " +
                    "#{f.fishing_permit_number}, #{f.vessel_cert_period_date}, " +
                    "#{f.vessel_cert_number}, #{f.register_period_date}, #{f.register_number})",
            "</foreach>",
            "ON DUPLICATE KEY UPDATE bd_id = values(bd_id), group_id = values(group_id), " +
                    "ship_name = values(ship_name), ais_mmsi = values(ais_mmsi), " +
                    "cdma_phone = values(cdma_phone),",
            " ship_type = values(ship_type), dist_ship_district = values(dist_ship_district), " +
                    "ship_port = values(ship_port), ship_length = values(ship_length), " +
                    "ship_width = values(ship_width), ",
            " ship_deep = values(ship_deep), ship_tot_ton = values(ship_tot_ton), " +
                    "ship_net_ton = values(ship_net_ton), ship_tot_power = values(ship_tot_power)" +
                    ", dict_ship_material = values(dict_ship_material), ",
            " ship_build_comp_date = values(ship_build_comp_date), owner_name = values(owner_name)" +
                    ", owner_addr = values(owner_addr), owner_tel = values(owner_tel), " +
                    "fishing_permit_period_date = values(fishing_permit_period_date), ",
            " fishing_permit_number = values(fishing_permit_number), " +
                    "vessel_cert_period_date = values(vessel_cert_period_date), " +
                    "vessel_cert_number = values(vessel_cert_number), " +
                    "register_period_date = values(register_period_date), " +
                    "register_number = values(register_number)",
            "</script>"})
    void saveOrUpdate(@Param("fishBoatInfos") List<FishBoatInfo> fishBoatInfos);

    /**
     * The same rn value is compared with ais_mmsi, bd_id and cdma_phone, so a caller can pass
     * whichever identifier it holds, e.g. a value equal to one boat's bd_id finds that boat.
     * MyBatis returns null when no row matches. It throws when more than one row matches, which
     * happens if the value fits different boats in different columns.
     */
    @Select("select * from ship_info where ais_mmsi = #{rn} or bd_id = #{rn} or cdma_phone = " +
            "#{rn}")
    @Results({@Result(column = "ship_no", property = "ship_no"),
            @Result(column = "group_id", property = "group_id"),
            @Result(column = "ship_name", property = "ship_name"),
            @Result(column = "ais_mmsi", property = "ais_mmsi"),
            @Result(column = "cdma_phone", property = "cdma_phone"),
            @Result(column = "bd_id", property = "bd_id"),
            @Result(column = "ship_type", property = "ship_type"),
            @Result(column = "dist_ship_district", property = "dist_ship_district"),
            @Result(column = "ship_port", property = "ship_port"),
            @Result(column = "ship_length", property = "ship_length"),
            @Result(column = "ship_width", property = "ship_width"),
            @Result(column = "ship_deep", property = "ship_deep"),
            @Result(column = "ship_tot_ton", property = "ship_tot_ton"),
            @Result(column = "ship_net_ton", property = "ship_net_ton"),
            @Result(column = "ship_tot_power", property = "ship_tot_power"),
            @Result(column = "dict_ship_material", property = "dict_ship_material"),
            @Result(column = "ship_build_comp_date", property = "ship_build_comp_date"),
            @Result(column = "owner_name", property = "owner_name"),
            @Result(column = "owner_addr", property = "owner_addr"),
            @Result(column = "owner_tel", property = "owner_tel"),
            @Result(column = "fishing_permit_period_date", property = "fishing_permit_period_date"),
            @Result(column = "fishing_permit_number", property = "fishing_permit_number"),
            @Result(column = "vessel_cert_period_date", property = "vessel_cert_period_date"),
            @Result(column = "vessel_cert_number", property = "vessel_cert_number"),
            @Result(column = "register_period_date", property = "register_period_date"),
            @Result(column = "register_number", property = "register_number")})
    FishBoatInfo queryOne(@Param("rn") String rn);
}
