/*
 * Runs the first step of a client login: it decrypts the packed username and password with the
 * configured key, checks them against the stored user, optionally forces out an existing session,
 * and answers with the client's random number encrypted under the same key. That random number is
 * saved as the user's auth code and the user is marked logged in, for
 * ClientReturnAuthorityProcessor to check later. Failures set an error code on the same
 * ServerReturnAuthen and return its toLoginFailed form.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.entity.UserInfo;
import com.valnonix.serv.udpserver.FusionServChannelGroupService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerSender;
import com.valnonix.serv.udpserver.udpservice.vos.ClientLoginPkt;
import com.valnonix.serv.udpserver.udpservice.vos.LoginFailed;
import com.valnonix.serv.udpserver.udpservice.vos.Logout;
import com.valnonix.serv.udpserver.udpservice.vos.ServerReturnAuthen;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.utils.DataProcessUtils;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientLoginProcessor extends AbstractUDPServerProcessor<ClientLoginPkt, LoginFailed> {
    private static final Logger log = LoggerFactory.getLogger(ClientLoginProcessor.class);
    private final static byte FORCE_LOGIN = 1;
    Random random = new Random();
    @Autowired
    UDPServerSender udpServerSender;
    @Autowired
    FusionServChannelGroupService fusionServChannelGroupService;

    @Override
    protected LoginFailed performMsgProcess(ClientLoginPkt msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("start user authentication: {}, channel id: {}", msgInstance, channelId);
        ServerReturnAuthen serverReturnAuthen = new ServerReturnAuthen();
        serverReturnAuthen.setOpCode(UDPServerEnums.UDPMsgType.ServReturnAuthen.opCode());
        serverReturnAuthen.setMsgType(UDPServerEnums.UDPMsgType.ServReturnAuthen.msgType());

        serverReturnAuthen.setVersion((byte) 0);
        serverReturnAuthen.setReserved(Character.forDigit(msgInstance.getUsername().hashCode(), 10));

        try {
            // Both packet fields are decrypted as one ciphertext; the plaintext holds the username
            // in its first 20 characters and the password after it, each trimmed, so a
            // space-padded "alice" followed by "secret" gives "alice" and "secret". A plaintext
            // shorter than 20 characters makes substring throw, which the catch below reports as
            // AuthenFailed.
            String authStr = DataProcessUtils.decrypt(msgInstance.getUsername() + msgInstance.getPasswd() , key);
            String username = authStr.substring(0, 20).trim();
            String passwd = authStr.substring(20).trim();

            UserInfo userInfo = userInfoService.getUser(username);
            log.debug("userinfo: {}", userInfo);

            if (userInfo == null) {
                serverReturnAuthen.setErrorCode(UDPServerEnums.LoginFailedErrorCode.NoSuchUsrOrROIP.errorCode());
                return serverReturnAuthen.toLoginFailed();
            }
            // Set before the password check so a PasswdErr reply still carries the user's id; the
            // unknown-user reply above has none.
            serverReturnAuthen.setClientId(userInfo.getId());

            if (!userInfo.getPassword().equals(passwd)) {
                serverReturnAuthen.setErrorCode(UDPServerEnums.LoginFailedErrorCode.PasswdErr.errorCode());
                return serverReturnAuthen.toLoginFailed();
            }

            if (userSessionService.hasLogin(userInfo.getId())) {
                // Without the force flag an existing session is kept and the login still goes on
                // to success below.
                if (msgInstance.getForceLogin() == FORCE_LOGIN) {
                    Logout logout = new Logout();
                    logout.setOpCode(UDPServerEnums.UDPMsgType.LoginFailed.opCode()).setMsgType(UDPServerEnums.UDPMsgType.LoginFailed.msgType());
                    logout.setErrorCode(UDPServerEnums.LoginFailedErrorCode.None.errorCode())
                          .setVersion((byte) 0)
                          .setReserved((short) 0)
                          .setClientId(userInfo.getId());
                    // Read before logout so the old address is still at hand for the delayed
                    // notice.
                    InetSocketAddress clientAddr = userSessionService.getClientAddress(userInfo.getId());
                    log.info("force logout client {}", clientAddr);
                    if (clientAddr != null) {
                        // the old session ends before the new one is stored below
                        userSessionService.logout(userInfo.getId());
                        // After a 3 second sleep the notice goes to the old host and port and that
                        // client's channel is closed.
                        CommUtils.asyncCall(() -> {
                            CommUtils.sleep(3L, TimeUnit.SECONDS);
                            udpServerSender.sendMessage(logout, clientAddr.getHostName(), clientAddr.getPort());
                            fusionServChannelGroupService.closeClientChannel(clientAddr);
                        });
                    }
                }
            }

            serverReturnAuthen.setErrorCode(UDPServerEnums.LoginFailedErrorCode.None.errorCode());

            // The random number is written as 8 big-endian bytes, encrypted with the key bytes,
            // and the first 8 bytes of the ciphertext are read back as the returned long.
            byte[] authority = DataProcessUtils.encrypt(ByteBuffer.allocate(8).putLong(msgInstance.getAuthRandomNo()).array(), key.getBytes());
            serverReturnAuthen.setAuthorityStr(ByteBuffer.wrap(authority).getLong());

            // The auth code is stored before the user is marked logged in;
            // ClientReturnAuthorityProcessor checks both.
            userSessionService.setUserAuthCode(userInfo.getId(), msgInstance.getAuthRandomNo());
            userSessionService.userHasLogin(userInfo.getId());
        } catch (Exception e) {
            // Any exception from decryption, lookup or encryption lands here; clientId is set only
            // if the user lookup had already succeeded.
            serverReturnAuthen.setErrorCode(UDPServerEnums.LoginFailedErrorCode.AuthenFailed.errorCode());
            log.error(e.getMessage(), e);
            return serverReturnAuthen.toLoginFailed();
        }

        serverReturnAuthen.setAuthorityRandomNo(msgInstance.getAuthRandomNo());//记录的随机数，用于判断后面的认证结果包
        return serverReturnAuthen;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.ClientLogin;
    }
}
