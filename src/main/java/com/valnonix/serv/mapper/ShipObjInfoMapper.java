/*
 * Keeps the position and status of monitored ship terminals in ship_obj_info. save creates a
 * terminal, which is then found by TERMINAL_PHONE or RN, kept current with updateDynamicInfo and
 * updateObjNum, and removed by phone. selectMonitoringShips lists only ships that also have a
 * ship_com_info row. Every read uses the same column-to-property mapping, e.g. TRUEHEADING to
 * trueheading and obj_num to objNum.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.ShipObjInfo;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tech.wetech.mybatis.mapper.BaseMapper;

@Mapper
public interface ShipObjInfoMapper extends BaseMapper<ShipObjInfo> {

    /**
     * Returns null when the phone has no row, and MyBatis throws if more than one row holds the
     * same phone.
     */
    @Select("select * from ship_obj_info where TERMINAL_PHONE = #{terminalPhone}")
    @Results({@Result(column = "ID", property = "id"),
            @Result(column = "RN", property = "rn"),
            @Result(column = "TERMINAL_PHONE", property = "terminalPhone"),
            @Result(column = "X", property = "x"),
            @Result(column = "Y", property = "y"),
            @Result(column = "LOCATION_TIME", property = "locationTime"),
            @Result(column = "TERMINAL_NAME", property = "terminalName"),
            @Result(column = "ONOFF", property = "onOff"),
            @Result(column = "COURSE", property = "course"),
            @Result(column = "TRUEHEADING", property = "trueheading"),
            @Result(column = "SPEED", property = "speed"),
            @Result(column = "TERMINAL_TYPE", property = "terminalType"),
            @Result(column = "VDESC", property = "vdesc"),
            @Result(column = "obj_num", property = "objNum")
    })
    ShipObjInfo selectByTerminalPhone(@Param("terminalPhone") String terminalPhone);

    /**
     * Same mapping as the phone lookup, keyed by RN instead; several matching rows make the call
     * throw.
     */
    @Select("select * from ship_obj_info where RN = #{rn}")
    @Results({@Result(column = "ID", property = "id"),
            @Result(column = "RN", property = "rn"),
            @Result(column = "TERMINAL_PHONE", property = "terminalPhone"),
            @Result(column = "X", property = "x"),
            @Result(column = "Y", property = "y"),
            @Result(column = "LOCATION_TIME", property = "locationTime"),
            @Result(column = "TERMINAL_NAME", property = "terminalName"),
            @Result(column = "ONOFF", property = "onOff"),
            @Result(column = "COURSE", property = "course"),
            @Result(column = "TRUEHEADING", property = "trueheading"),
            @Result(column = "SPEED", property = "speed"),
            @Result(column = "TERMINAL_TYPE", property = "terminalType"),
            @Result(column = "VDESC", property = "vdesc"),
            @Result(column = "obj_num", property = "objNum")
    })
    ShipObjInfo selectByRN(@Param("rn") String rn);

    /**
     * Rewrites every movement and label column but never TERMINAL_PHONE or obj_num. Rows matching
     * either s.id or s.terminalPhone are updated, and ID = NULL is never true in SQL. With id null
     * and phone P, only P's rows change.
     */
    @Update({"update ship_obj_info set RN = #{s.rn}, X = #{s.x}, Y = #{s.y}, LOCATION_TIME = #{s.locationTime}, ",
            "TERMINAL_NAME = #{s.terminalName}, ONOFF = #{s.onOff}, COURSE = #{s.course}, TRUEHEADING = #{s.trueheading}, ",
            "SPEED = #{s.speed}, TERMINAL_TYPE = #{s.terminalType}, VDESC = #{s.vdesc} where ID = #{s.id} or TERMINAL_PHONE = #{s.terminalPhone}"})
    void updateDynamicInfo(@Param("s") ShipObjInfo shipObjInfo);

    /**
     * Changes only obj_num, which save and updateDynamicInfo never write.
     */
    @Update("update ship_obj_info set obj_num = #{objNum} where TERMINAL_PHONE = #{terminalPhone}")
    void updateObjNum(@Param("terminalPhone") String terminalPhone,
                      @Param("objNum") String objNum);

    /**
     * Removes every row with that phone; an unknown phone changes nothing.
     */
    @Delete("delete from ship_obj_info where TERMINAL_PHONE = #{terminalPhone}")
    void deleteByTerminalPhone(@Param("terminalPhone") String terminalPhone);


    /**
     * ID and obj_num are not in the column list, so the new row gets the table's own values for
     * them. objNum has to be set afterwards through updateObjNum.
     */
    @Insert({"insert into ship_obj_info (RN, TERMINAL_PHONE, X, Y, LOCATION_TIME, TERMINAL_NAME,",
            " ONOFF, COURSE, TRUEHEADING, SPEED, TERMINAL_TYPE, VDESC) values",
            "( #{s.rn}, #{s.terminalPhone}, #{s.x}, #{s.y}, #{s.locationTime}, #{s.terminalName},",
            " #{s.onOff}, #{s.course}, #{s.trueheading}, #{s.speed}, #{s.terminalType}, #{s.vdesc} )"})
    void save(@Param("s") ShipObjInfo shipObjInfo);

    /**
     * The inner join on TERMINAL_PHONE leaves out a ship without a ship_com_info row and lists a
     * ship twice if it has two such rows. The o. aliases give back bare column names so that the
     * shared result mapping still applies.
     */
    @Select({"select o.ID as ID, o.RN as RN, o.TERMINAL_PHONE as TERMINAL_PHONE, o.X as X, o.Y as Y, o.LOCATION_TIME as LOCATION_TIME, ",
            "o.TERMINAL_NAME as TERMINAL_NAME, o.ONOFF as ONOFF , o.COURSE as COURSE, o.TRUEHEADING as TRUEHEADING, o.SPEED as SPEED, ",
            "o.TERMINAL_TYPE as TERMINAL_TYPE, o.VDESC as VDESC, o.obj_num as obj_num from ship_obj_info as o, ship_com_info as i where o.TERMINAL_PHONE = i.TERMINAL_PHONE"})
    @Results({@Result(column = "ID", property = "id"),
            @Result(column = "RN", property = "rn"),
            @Result(column = "TERMINAL_PHONE", property = "terminalPhone"),
            @Result(column = "X", property = "x"),
            @Result(column = "Y", property = "y"),
            @Result(column = "LOCATION_TIME", property = "locationTime"),
            @Result(column = "TERMINAL_NAME", property = "terminalName"),
            @Result(column = "ONOFF", property = "onOff"),
            @Result(column = "COURSE", property = "course"),
            @Result(column = "TRUEHEADING", property = "trueheading"),
            @Result(column = "SPEED", property = "speed"),
            @Result(column = "TERMINAL_TYPE", property = "terminalType"),
            @Result(column = "VDESC", property = "vdesc"),
            @Result(column = "obj_num", property = "objNum")
    })
    List<ShipObjInfo> selectMonitoringShips();

}
