/*
 * Passes a call-object control message to FusionRadioCallListenService as received, then zeroes
 * its source id and returns the same instance as the reply. No login check is made.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.udpserver.FusionRadioCallListenService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserCallObjectCtrlProcessor extends AbstractUDPServerProcessor<UserCallObjectCtrlVO, UserCallObjectCtrlVO> {
    private final static Logger log = LoggerFactory.getLogger(UserCallObjectCtrlProcessor.class);

    @Autowired
    FusionRadioCallListenService fusionRadioCallListenService;

    @Override
    protected UserCallObjectCtrlVO performMsgProcess(UserCallObjectCtrlVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug("call object ctrl: {}, from: {}", msgInstance, sender);
        // The listen service sees the original source id. It is cleared only after this call, so
        // the reply goes out with source id 0.
        fusionRadioCallListenService.addOrUpdate(msgInstance);
        msgInstance.setSourceId((short) 0);
        return msgInstance;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        return UDPServerEnums.UDPMsgType.CallObjectCtrl;
    }
}
