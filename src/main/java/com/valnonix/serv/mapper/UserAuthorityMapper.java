/*
 * Reads and writes usr_authority rows, each of which grants a user an authority value on one
 * radio. query fetches one user-radio pair, selectbyUsrId fetches all of a user's radios, and
 * saveOrUpdate upserts a batch in one statement. Each read maps usr_id to userId and usr_au to
 * authority.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.UserAuthority;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

import tech.wetech.mybatis.mapper.BaseMapper;

/**
 * Generic single-table operations over UserAuthority come from BaseMapper, alongside the annotated
 * statements below.
 */
@Mapper
public interface UserAuthorityMapper extends BaseMapper<UserAuthority> {

    /**
     * Registers its mapping under the id usr_id so other statements can reuse it. A pair without a
     * row returns null, and a pair matching several rows makes MyBatis throw.
     */
    @Select("select * from usr_authority where usr_id=#{usr_id} and radio_id=#{radio_id}")
    @Results(id = "usr_id", value = {@Result(id = true, column = "usr_id", property = "userId"),
            @Result(column = "radio_id", property = "radioId"),
            @Result(column = "radio_type", property = "radioType"),
            @Result(column = "usr_au", property = "authority")
    })
    UserAuthority query(@Param("usr_id") short userId, @Param("radio_id") int radioId);

    /**
     * On a key clash only radio_type and usr_au change, so the key columns decide which existing
     * row is updated. An empty list would render invalid SQL, so UserAuthorityService never
     * hands one in.
     */
    @Insert({"<script>",
            "INSERT INTO usr_authority (usr_id, radio_id, radio_type, usr_au)",
            "VALUES <foreach collection=\"userAuthorities\" item=\"u\" separator=\",\">",
            "(#{u.userId},#{u.radioId},#{u.radioType},#{u.authority})", " </foreach>",
            "ON DUPLICATE KEY UPDATE radio_type = VALUES(radio_type), usr_au = VALUES(usr_au)",
            "</script>"})
    void saveOrUpdate(@Param("userAuthorities") List<UserAuthority> userAuthorities);

    /**
     * 根据user_id获取radioId, radio_type, authority
     */
    @Select("select * from usr_authority where usr_id = #{userId}")
    @Results({@Result(column = "usr_id",property = "userId"),
            @Result(column = "radio_id",property = "radioId"),
            @Result(column = "radio_type",property = "radioType"),
            @Result(column = "usr_au", property = "authority")})
    List<UserAuthority> selectbyUsrId(@Param("userId") short usrId);
}
