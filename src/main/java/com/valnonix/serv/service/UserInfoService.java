/*
 * Wraps the user mapper for user lookups and for bulk add, delete and update of user rows. addUser
 * first reads the rows whose names are already stored, inserts only the input users whose names
 * were not found, then queries the inserted names again. Its returned list holds the stored rows,
 * existing ones first and then the newly inserted ones, not the caller's input objects.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.UserAuthorityVO;
import com.valnonix.serv.entity.UserInfo;
import com.valnonix.serv.mapper.UserInfoMapper;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tech.wetech.mybatis.example.Example;

@Service
public class UserInfoService {
    private final static Logger log = LoggerFactory.getLogger(UserInfoService.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    UserInfoMapper userInfoMapper;

    public UserInfo getUser(String username) {
        return userInfoMapper.queryUserByName(username);
    }

    public String getUsername(short userId) {
        return userInfoMapper.queryUsername(userId);
    }

    public List<UserAuthorityVO> getAuthorityList(short userId) {
        return userInfoMapper.queryUsrAuthority(userId);
    }

    /**
     * Example: input users a and b with only a stored gives one insert of b and returns [row a,
     * row b]. If every name is already stored, nothing is inserted.
     */
    public List<UserInfo> addUser(final Collection<UserInfo> userInfos) {
        log.debug(MARKER, "addUser>> {}", userInfos);
        List<String> userNames = userInfos.stream().map(UserInfo::getUsername).collect(Collectors.toList());
        List<UserInfo> userExists = userInfoMapper.createCriteria().andIn("username", userNames).selectList();
        log.debug(MARKER, "find exist users by user names: {}, result: {}", userNames, userExists);

        // Each input user is compared by exact username against every existing row, so the cost
        // grows with input size times existing rows.
        List<UserInfo> newUsers = userInfos.stream()
                .filter(u -> {
                    for(UserInfo userInfo : userExists){
                        if(userInfo.getUsername().equals(u.getUsername())){
                            return false;
                        }
                    }
                    return true;
                }).collect(Collectors.toList());
        // The early return skips insertAll, which keeps an empty batch from reaching the mapper.
        if(newUsers.isEmpty()){
            return userExists;
        }
        log.debug(MARKER, "new users need to add: {}", newUsers);
        userInfoMapper.insertAll(newUsers);
        // The re-query by name reads the new rows back from the database, so the result reflects
        // stored values rather than the objects passed in.
        List<UserInfo> newAddUsers = userInfoMapper.createCriteria().andIn("username", newUsers.stream().map(UserInfo::getUsername).collect(Collectors.toList())).selectList();
        // The list from the first query is extended in place and returned as the result.
        userExists.addAll(newAddUsers);
        return userExists;
    }

    /**
     * @param usernames
     */
    public void deleteUser(final List<String> usernames) {
        log.debug(MARKER, "users will be delete: {}", usernames);
        userInfoMapper.createCriteria().andIn("username", usernames).delete();
    }

    public void updateUser(final List<UserInfo> userInfos) {
        log.debug(MARKER, "update user: {}", userInfos);
        // Each user is updated by its own statement matched on id, so an empty list issues no
        // updates.
        for (UserInfo userInfo : userInfos) {
            Example<UserInfo> example = Example.of(UserInfo.class);
            example.createCriteria().andEqualTo("id", userInfo.getId());
            userInfoMapper.updateByExample(userInfo, example);
        }
    }

    public List<UserInfo> selectAll() {
        return userInfoMapper.selectAll();
    }

    public List<Short> selectAllIds() {
        return userInfoMapper.queryAllIds();
    }
}
