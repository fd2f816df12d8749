/*
 * Reads user accounts from usr_info and inserts them in batches. queryUsrAuthority joins
 * usr_authority and radio_info to list the radios one user holds rights on, together with each
 * radio's name, description, city and channel.
 */
package com.valnonix.serv.mapper;

import com.valnonix.serv.entity.UserAuthorityVO;
import com.valnonix.serv.entity.UserInfo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultType;
import org.apache.ibatis.annotations.Select;
import org.springframework.context.annotation.Primary;

import tech.wetech.mybatis.mapper.BaseMapper;

@Mapper
public interface UserInfoMapper extends BaseMapper<UserInfo> {

    /**
     * No explicit mapping is given, so columns reach UserInfo only where their names match its
     * properties. An unknown name returns null, and a name on more than one row makes the call
     * throw.
     */
    @Select("select * from usr_info where username=#{username}")
    @ResultType(UserInfo.class)
    @Primary
    UserInfo queryUserByName(String username);

    /**
     * Returns null when no user has that id.
     */
    @Select("select username from usr_info where id=#{userId}")
    String queryUsername(short userId);

    /**
     * 获取用户的权限及对应的设备信息
     */
    @Select("SELECT ui.id AS userId, u.radio_id AS radioId, u.radio_type AS radioType, u.usr_au AS userAuthority,\n" +
            "r.radio_name AS radioName, r.radio_des  AS radioDesc, r.radio_city AS radioCity, r.radio_cnl AS radioChannel\n" +
            "  FROM usr_info AS ui, radio_info as r, usr_authority AS u WHERE  r.radio_id = u.radio_id AND ui.id = u.usr_id and ui.id=#{userId}"
    )
    List<UserAuthorityVO> queryUsrAuthority(@Param("userId") short userId);

    /**
     * Returns every user id, in whatever order the database gives.
     */
    @Select("select id from usr_info")
    List<Short> queryAllIds();

    /**
     * Inserts the users in one statement; the ids come from the database.
     */
    @Insert({"<script>",
            "INSERT INTO usr_info (username, password, description)",
            "VALUES <foreach collection=\"userInfos\" item=\"u\" separator=\",\">",
            "(#{u.username}, #{u.password}, #{u.description})", "</foreach>",
            "</script>"})
    void insertAll(@Param("userInfos") List<UserInfo> userInfos);
}
