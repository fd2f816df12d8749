/*
 * Stores authority settings for a logged-in user and answers with the target user's full authority
 * list. The request is written through UserAuthorityService.addOrUpdate first. Its authority list
 * is then replaced by a fresh read for the target user id, so the reply reflects stored state.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.service.UserAuthorityService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserAuthorityMgtVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAuthorityProcessor extends AbstractUDPServerProcessor<UserAuthorityMgtVO, UserAuthorityMgtVO> {
    private final static Logger log = LoggerFactory.getLogger(UserAuthorityProcessor.class);

    @Autowired
    UserAuthorityService userAuthorityService;

    @Override
    protected UserAuthorityMgtVO performMsgProcess(UserAuthorityMgtVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("performMsgProcess>> {} from {}", msgInstance, sender);
        // A sender without a login session gets null, and nothing is written.
        if (!userSessionService.hasLogin(msgInstance.getUserId())) {
            log.error("user: {} did not login", msgInstance.getUserId());
            return null;
        }

        userAuthorityService.addOrUpdate(msgInstance);

        // The read comes after the write, so the returned list already includes the changes just
        // sent.
        List<UserAuthorityMgtVO.UserAuthorityDetailsVO> usrAuthorities = userAuthorityService.selectUsrAuthories(msgInstance.getTargetUserId());
        msgInstance.setUsrAuthorities(usrAuthorities);

        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.UsrOPAuthority;
    }
}
