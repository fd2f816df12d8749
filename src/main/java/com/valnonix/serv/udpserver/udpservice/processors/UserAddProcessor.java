/*
 * Adds users from a user-management request and replies with a user list in modify form. Requests
 * with the target id flag set to 1 are rejected. With a target user id of 0, entries lacking a
 * username or password are dropped and the rest are inserted. Newly created users are also
 * registered as radio clients, and the reply carries every stored user. With any other target id,
 * all entries are inserted unfiltered and the reply carries what addUser returns. In both cases
 * the request's own list is replaced by the result.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.UserInfo;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.service.UserAuthorityService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserMgtVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAddProcessor extends AbstractUDPServerProcessor<UserMgtVO, UserMgtVO> {
    private final static Logger log = LoggerFactory.getLogger(UserAddProcessor.class);
    @Autowired
    RadioInfoService radioInfoService;
    @Autowired
    UserAuthorityService userAuthorityService;

    @Override
    protected UserMgtVO performMsgProcess(UserMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("performMsgProcess>> {} from: {}", msgInstance, sender);
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        // Adding needs the flag at 0; the delete and edit processors reject 0 instead.
        if (msgInstance.getTargetIdFlag() == 1) {
            log.error("invalid target id flag");
            return null;
        }

        List<UserInfo> userInfos;
        // targetUserId selects the branch: 0 takes the filtered path with client registration, and
        // any other value takes the plain insert.
        if (msgInstance.getTargetUserId() == 0) {
            log.error("no user info found from pkt: {}", msgInstance);
            userInfos = msgInstance.getUserList()
                    .stream()
                    .filter(u -> u.getUsername() != null && !u.getUsername().isEmpty() && u.getPassword() != null && !u.getPassword().isEmpty())
                    .map(u -> new UserInfo()
                            .setUsername(u.getUsername())
                            .setPassword(u.getPassword())
                            .setDescription(u.getUserDesc()))
                    .collect(Collectors.toList());


            if (!userInfos.isEmpty()) {
                // Names are captured before the insert so that existing users can be told apart
                // from new ones. Example: stored a and b, request b, c and d, where d has an empty
                // password. d is filtered out, and of what addUser returns only c passes the name
                // check and gets a client radio.
                List<String> storedNames = userInfoService.selectAll().stream().map(UserInfo::getUsername).collect(Collectors.toList());
                // addUser returns the stored matches too; only the users inserted here get a client radio
                List<UserInfo> addedUsers = userInfoService.addUser(userInfos).stream()
                        .filter(u -> !storedNames.contains(u.getUsername())).collect(Collectors.toList());

                // add client to radio after add new user
                if (!addedUsers.isEmpty()) {
                    radioInfoService.addClient(addedUsers);
                }
            }

            // The reply is reloaded from storage, so it lists all users and not just the ones in
            // the request.
            userInfos = userInfoService.selectAll();
        } else {
            // add user
            userInfos = msgInstance.getUserList()
                    .stream()
                    .map(u -> new UserInfo()
                            .setUsername(u.getUsername())
                            .setPassword(u.getPassword())
                            .setDescription(u.getUserDesc()))
                    .collect(Collectors.toList());

            userInfos = userInfoService.addUser(userInfos);
        }
        // The reply is relabelled as a modify message with flag 1. Its target user id is the first
        // listed user's id, or 0 when the list is empty.
        msgInstance.setMsgType(UDPServerEnums.UDPMsgType.UsrMgtModify.msgType());
        msgInstance.setTargetIdFlag((byte) 1)
                .setTargetUserId(userInfos.isEmpty() ? 0 : (short) userInfos.get(0).getId().intValue());
        // Clearing and refilling changes the request's own list, so the reply carries stored ids
        // in place of the submitted entries.
        msgInstance.getUserList().clear();
        for (UserInfo userInfo : userInfos) {
            msgInstance.getUserList().add(new UserMgtVO.UserDetailsVO()
                    .setUserId(userInfo.getId().shortValue())
                    .setUsername(userInfo.getUsername())
                    .setPassword(userInfo.getPassword())
                    .setUserDesc(userInfo.getDescription()));
        }
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.UsrMgtAdd;
    }
}
