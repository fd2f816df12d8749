/*
 * Deletes users by name for a logged-in sender and replies with the users that remain. Requests
 * whose target id flag is 0 are rejected. The request's list contributes only usernames to
 * deleteUser. Afterwards every stored user is reloaded, and the reply is relabelled as a modify
 * message whose list and target user id come from that reload.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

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
public class UserDeleteProcessor extends AbstractUDPServerProcessor<UserMgtVO, UserMgtVO> {
    private final static Logger log = LoggerFactory.getLogger(UserDeleteProcessor.class);

    @Override
    protected UserMgtVO performMsgProcess(UserMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "performMsgProcess >> {} from {}", msgInstance, sender);
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        // Deletion needs the flag set, the opposite of the add processor, which rejects flag 1; a
        // flag of 0 gets null.
        if (msgInstance.getTargetIdFlag() == 0) {
            log.error("invalid target id flag");
            return null;
        }

        // Only usernames are used; the ids, passwords and descriptions in the entries play no part
        // in the delete.
        List<String> usernames = msgInstance.getUserList()
                .stream()
                .map(UserMgtVO.UserDetailsVO::getUsername)
                .collect(Collectors.toList());
        userInfoService.deleteUser(usernames);

        // select to get the left users
        List<UserMgtVO.UserDetailsVO> userInfos = userInfoService.selectAll()
                .stream()
                .map(u -> new UserMgtVO.UserDetailsVO()
                        .setUserId(u.getId().shortValue())
                        .setUsername(u.getUsername())
                        .setPassword(u.getPassword())
                        .setUserDesc(u.getDescription()))
                .collect(Collectors.toList());

        msgInstance.setMsgType(UDPServerEnums.UDPMsgType.UsrMgtModify.msgType());
        // The target user id is the first remaining user's id, or 0 when no users remain. Example:
        // remaining users listed as 4 then 9 give 4.
        msgInstance.setTargetIdFlag((byte) 1).setTargetUserId(userInfos.isEmpty() ? 0 : (short) userInfos.get(0).getUserId());
        msgInstance.setUserList(userInfos);
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.UsrMgtDelete;
    }
}
