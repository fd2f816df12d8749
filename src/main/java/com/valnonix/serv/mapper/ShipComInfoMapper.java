/*
 * Deletes and edits rows of ship_com_info, each chosen by TERMINAL_PHONE.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.ShipComInfo;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

import tech.wetech.mybatis.mapper.BaseMapper;

@Mapper
public interface ShipComInfoMapper extends BaseMapper<ShipComInfo> {
    /**
     * Removes all rows for that phone; a phone without rows changes nothing.
     */
    @Delete("delete from ship_com_info where TERMINAL_PHONE = #{terminalPhone}")
    void deleteByTerminalPhone(@Param("terminalPhone") String terminalPhone);

    /**
     * Overwrites only the five obj_ columns of the rows with sc's terminalPhone, and a null
     * property is written as SQL NULL rather than skipped.
     */
    @Update({"update ship_com_info set obj_sw_grpname = #{sc.objSwGrpname}, ",
            " obj_hf_id = #{sc.objHfId}, obj_hf_grpname = #{sc.objHfGrpname},",
            "obj_phone = #{sc.objPhone}, obj_des = #{sc.objDes} ",
            "where TERMINAL_PHONE = #{sc.terminalPhone}"})
    void update(@Param("sc") ShipComInfo sc);
}
