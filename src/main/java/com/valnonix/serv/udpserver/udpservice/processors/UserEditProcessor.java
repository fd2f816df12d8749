/*
 * Applies edits to existing users for a logged-in sender. Requests with a target id flag of 0 are
 * rejected. Otherwise each entry, including its user id, becomes a UserInfo passed to updateUser,
 * and the request is returned unchanged as the reply.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.UserInfo;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserMgtVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserEditProcessor extends AbstractUDPServerProcessor<UserMgtVO, UserMgtVO> {
    private final static Logger log = LoggerFactory.getLogger(UserEditProcessor.class);

    @Override
    protected UserMgtVO performMsgProcess(UserMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "performMsgProcess >> {} from {}", msgInstance, sender);
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        // Editing needs the flag set, the same rule as deletion; a flag of 0 gets null and nothing
        // is updated.
        if (msgInstance.getTargetIdFlag() == 0) {
            log.error("invalid target id flag");
            return null;
        }

        List<UserInfo> userInfos = msgInstance.getUserList()
                .stream()
                .map(u -> new UserInfo().setId(u.getUserId())
                        .setUsername(u.getUsername())
                        .setPassword(u.getPassword())
                        .setDescription(u.getUserDesc()))
                .collect(Collectors.toList());

        userInfoService.updateUser(userInfos);

        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // UsrMgtModify is also the type that the add and delete processors write into their
        // replies.
        return UDPServerEnums.UDPMsgType.UsrMgtModify;
    }
}
