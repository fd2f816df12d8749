/*
 * Handles the server's authority packet in the login handshake. It records the server version,
 * database type and client number on SWUdpClient, then checks the server's two codes against the
 * client's current random codes enciphered with the server key. On a match it enciphers the
 * server's two random numbers with the client key and returns them as a Client_retAuthority reply,
 * which the base class encodes with a CRC. On a mismatch it logs both sides and returns null, so
 * no reply is sent.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWClientReqAuthority;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWServerAuthority;
import com.valnonix.serv.utils.SWDESUtils;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//服务器返回认证信息
@Service
public class ServerReturnAuthorityProcessor extends AbstractSWUdpMsgProcessor<SWServerAuthority, SWClientReqAuthority> {
    private static final Logger log = LoggerFactory.getLogger(ServerReturnAuthorityProcessor.class);

    @Override
    protected SWClientReqAuthority performMsgProcess(SWServerAuthority msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "performMsgProcess>> msg: {}, channelId: {}, from: {}", msgInstance, channelId, sender);
        // These three values are stored before the code check, so they are kept even when
        // verification fails.
        swUdpClient.setServVersion(msgInstance.getVersion());
        swUdpClient.setDatabaseType(msgInstance.getDatabaseType());
        swUdpClient.setClientNo(msgInstance.getClientId());

        //验证authorityCode
        final int[] rndCodes = swUdpClient.getCurrentAuthorityCode();
        // Both current codes are widened to long and enciphered together; the two ints returned
        // must equal authority codes 1 and 2 in order.
        final int[] decryptCodes = SWDESUtils.encipher(new long[] {rndCodes[0], rndCodes[1]}, SWDESUtils.Authentication_Key_Server);
        if(decryptCodes[0] != msgInstance.getAuthorityCode1()
                || decryptCodes[1] != msgInstance.getAuthorityCode2()) {
            log.error("authen code not equals. authen codes: [{}, {}], decryptCodes: {}", msgInstance.getAuthorityCode1(),
                    msgInstance.getAuthorityCode2(), decryptCodes);
            return null;
        }

        final long[] authCodes = new long[]{msgInstance.getAuthorityRandomNu1(), msgInstance.getAuthorityRandomNu2()};
        // The server's random numbers go through the same cipher with the client key; the two
        // results become the reply's codes.
        int[] clientAuthCodes = SWDESUtils.encipher(authCodes, SWDESUtils.Authentication_Key_Client);

        final SWClientReqAuthority authority = new SWClientReqAuthority();
        authority.setOpCode(SWEnums.SWMsgType.Client_retAuthority.code());
        authority.setAuthorityCode1(clientAuthCodes[0]);
        authority.setAuthorityCode2(clientAuthCodes[1]);
        log.debug(MARKER, "client return authority: {}", authority);
        return authority;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Serv_RetAuthority;
    }
}
