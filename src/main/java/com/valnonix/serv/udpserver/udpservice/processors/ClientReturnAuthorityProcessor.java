/*
 * Completes login once the client returns its authority string: decrypted with the configured key,
 * it must equal the auth code stored at login for a client already logged in. On a match it builds
 * the reply from the user's authority records, marks authentication done for the sender's address
 * and channel, triggers the VHF relay-station broadcast and, after a 3 second sleep, the radio
 * list. A mismatch or an exception while building the reply returns null, so no reply is sent.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.UserAuthorityVO;
import com.valnonix.serv.service.UserSessionService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerService;
import com.valnonix.serv.udpserver.udpservice.vos.ClientReturnAuthority;
import com.valnonix.serv.udpserver.udpservice.vos.ServerReturnAuthorityList;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.utils.DataProcessUtils;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientReturnAuthorityProcessor extends AbstractUDPServerProcessor<ClientReturnAuthority, ServerReturnAuthorityList> {
    private static final Logger log = LoggerFactory.getLogger(ClientReturnAuthorityProcessor.class);
    @Autowired
    UDPServerService udpServerService;

    @Override
    protected ServerReturnAuthorityList performMsgProcess(ClientReturnAuthority msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("performMsgProcess >> {}, channelId: {}", msgInstance, channelId);

        // Status is only logged; the checks below use hasLogin and the stored auth code.
        UserSessionService.LoginStatus loginStatus = userSessionService.getUserLoginStatus(msgInstance.getClientId());
        log.debug("current user login status: {}", loginStatus);
        // the decrypted value must be the random number of this user's login
        long authCode = ByteBuffer.wrap(DataProcessUtils.decrypt(ByteBuffer.allocate(8).putLong(msgInstance.getAuthorityStr()).array(), key.getBytes())).getLong();
        // hasLogin is checked first, so getUserAuthCode is only called for a logged-in client.
        if (!userSessionService.hasLogin(msgInstance.getClientId()) || authCode != userSessionService.getUserAuthCode(msgInstance.getClientId())) {
            log.error("wrong authority code from client: {}", msgInstance.getClientId());
            return null;
        }

        try {
            List<UserAuthorityVO> authorityList = userInfoService.getAuthorityList(msgInstance.getClientId());
            log.debug("authorityList: {}", authorityList);
            List<ServerReturnAuthorityList.AuthorityObjInfo> objInfos = authorityList.stream().map(authority -> {
                ServerReturnAuthorityList.AuthorityObjInfo objInfo = new ServerReturnAuthorityList.AuthorityObjInfo();
                // The radio id is narrowed to short, so 40000 becomes -25536.
                objInfo.setObjIndex(Integer.valueOf(authority.getRadioId()).shortValue())
                       .setVersion((byte) 0)
                       .setObjType(authority.getRadioType())
                       .setAuthorityFlag(authority.getUserAuthority());
                // Description is name, description, city and channel joined by |, e.g.
                // R1|North|Town|5; descLen counts bytes in CHARSET rather than characters, so a
                // multi-byte character adds more than one.
                String radioInfo = String.join("|", authority.getRadioName(),
                        authority.getRadioDesc(), authority.getRadioCity(), authority.getRadioChannel() + "");
                byte[] descs = radioInfo.getBytes(CHARSET);
                objInfo.setDescLen((short) descs.length).setDescription(descs);
                return objInfo;
            }).collect(Collectors.toList());

            ServerReturnAuthorityList serverReturnAuthorityList = new ServerReturnAuthorityList();
            serverReturnAuthorityList.setOpCode(UDPServerEnums.UDPMsgType.ServReturnAuthority.opCode())
                                     .setMsgType(UDPServerEnums.UDPMsgType.ServReturnAuthority.msgType());
            // objSize is the number of entries, one per authority record.
            serverReturnAuthorityList.setObjSize((short) objInfos.size())
                                     .setAuthorityObjInfos(objInfos);

            //perform user login actions.
            userSessionService.userAuthenticateDone(msgInstance.getClientId(), sender, channelId);
            udpServerService.sendVHFRelayStationInfo2clients();

            CommUtils.asyncCall(() -> {
                CommUtils.sleep(3L, TimeUnit.SECONDS);
                udpServerService.sendRadiolist2client();
            });

            return serverReturnAuthorityList;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.ClientReqAuthen;
    }
}
