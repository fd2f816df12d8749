/*
 * Manages per-user authority rows, each keyed by a user id and a radio id. addOrUpdate applies a
 * management message one detail at a time for a single target user. saveOrUpdate upserts a
 * prepared list in bulk. selectUsrAuthories maps a user's rows back to detail VOs, in which the
 * detail's userId field carries the radio id.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.UserAuthority;
import com.valnonix.serv.mapper.UserAuthorityMapper;
import com.valnonix.serv.udpserver.udpservice.vos.UserAuthorityMgtVO;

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
public class UserAuthorityService {
    private static final Logger log = LoggerFactory.getLogger(UserAuthorityService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    UserAuthorityMapper userAuthorityMapper;

    public void addOrUpdate(UserAuthorityMgtVO msgInstance) {
        short userId = msgInstance.getTargetUserId();

        for (UserAuthorityMgtVO.UserAuthorityDetailsVO u : msgInstance.getUsrAuthorities()) {
            UserAuthority userAuthority = userAuthorityMapper.query(userId, u.getUserId());
            // A missing (target user, radio) pair inserts a row with the detail's authority and
            // type; a found pair gets the detail's authority and type, that row alone.
            if (userAuthority == null) {
                userAuthority =
                        new UserAuthority().setUserId(userId).setRadioId((int) u.getUserId())
                                .setAuthority(u.getAuthority())
                                .setRadioType(u.getObjType());
                log.debug(MARKER, "did not found record by userId: {}, radioId: {}, will insert new record: {}", userId, u.getUserId(), userAuthority);
                userAuthorityMapper.insert(userAuthority);
            } else {
                userAuthority.setAuthority(u.getAuthority()).setRadioType(u.getObjType());
                log.debug(MARKER, "will update authority by: {}", userAuthority);
                // The update is matched on both userId and radioId criteria, so rows of that user
                // for other radios keep their authority.
                Example<UserAuthority> example = Example.of(UserAuthority.class);
                example.createCriteria().andEqualTo("userId", userId).andEqualTo("radioId", (int) u.getUserId());
                userAuthorityMapper.updateByExample(userAuthority, example);
            }
        }
    }

    /**
     * Upserts the whole list in one mapper call, with no batching. An empty list (no users yet)
     * makes no mapper call.
     */
    public void saveOrUpdate(List<UserAuthority> userAuthorities) {
        if (!userAuthorities.isEmpty())
            userAuthorityMapper.saveOrUpdate(userAuthorities);
    }

    public List<UserAuthorityMgtVO.UserAuthorityDetailsVO> selectUsrAuthories(short userId) {
        List<UserAuthority> userAuthorities = userAuthorityMapper.selectbyUsrId(userId);
        // The int radio id is narrowed to short, so ids above 32767 wrap; for example, 40000 comes
        // back as -25536.
        return userAuthorities.stream().map(usrAuth -> new UserAuthorityMgtVO.UserAuthorityDetailsVO()
                .setUserId(usrAuth.getRadioId().shortValue()).setObjType(usrAuth.getRadioType()).setAuthority(usrAuth.getAuthority()))
                .collect(Collectors.toList());
    }
}
