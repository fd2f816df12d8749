/*
 * Ends a client's session on a logout packet and never produces a reply.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.Logout;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import javax.lang.model.type.NullType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ClientLoginOutProcessor extends AbstractUDPServerProcessor<Logout, NullType> {
    private static final Logger log = LoggerFactory.getLogger(ClientLoginOutProcessor.class);

    @Override
    protected NullType performMsgProcess(Logout msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.info("performMsgProcess>> {}, from: {}", msgInstance, sender);
        // only the address of the session logs it out
        if (userSessionService.hasLogin(msgInstance.getClientId()) && sender.equals(userSessionService.getClientAddress(msgInstance.getClientId()))) {
            userSessionService.logout(msgInstance.getClientId());
        }
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.ExitLogin;
    }
}
