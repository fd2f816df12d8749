/*
 * Answers the server's authentication challenge. It stores the challenge in VHFUdpService,
 * encrypts its two random values with the client key and starts heartbeats. It then returns a
 * Client_Return_Authen reply, which the base class encodes and sends back.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.utils.SWDESUtils;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFRetAuth;
import com.valnonix.serv.vhf.vo.VHFServReturnAuth;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 服务器返回身份认证表单。
 */
@Service
public class VHFServReturnAuthenProcessor extends AbstractVHFUdpMsgProcessor<VHFServReturnAuth, VHFRetAuth> {

    private final static Logger log = LoggerFactory.getLogger(VHFServReturnAuthenProcessor.class);

    private static final VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.Server_Return_Authen};

    @Autowired
    VHFUdpService vhfUdpService;

    @Override
    protected VHFRetAuth performMsgProcess(VHFServReturnAuth msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "server return auth: {}, from {}", msgInstance, sender);
        // The challenge is kept on the service as well as being answered here.
        vhfUdpService.setServAuth(msgInstance);
        VHFRetAuth vhfRetAuth = new VHFRetAuth();
        vhfRetAuth.setOpCode(VHFEnums.VHFMsgType.Client_Return_Authen.opCode());
        // Both random values go to SWDESUtils.encipher together; the two ints it returns become
        // encryptText1 and encryptText2 in that order.
        long[] authCodes = {msgInstance.getAuthnRandomStr1(), msgInstance.getAuthnRandomStr2()};
        int[] clientAuthCodes = SWDESUtils.encipher(authCodes, SWDESUtils.Authentication_Key_Client);
        vhfRetAuth.setEncryptText1(clientAuthCodes[0]).setEncryptText2(clientAuthCodes[1]);
        // Heartbeats start here, before process encodes and sends the reply.
        vhfUdpService.startHeartbeat();
        return vhfRetAuth;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }
}
