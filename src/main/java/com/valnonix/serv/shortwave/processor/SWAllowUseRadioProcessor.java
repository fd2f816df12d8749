/*
 * Handles Allow_client_Use_Radio messages: the base class decodes each one as SWAllowUseRadioResp,
 * and performMsgProcess returns null, so the packet is dropped and no reply is sent.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWAllowUseRadioResp;
import com.valnonix.serv.shortwave.vo.SWEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//收何当角色请求电台权限结果处理
@Service
public class SWAllowUseRadioProcessor extends AbstractSWUdpMsgProcessor<SWAllowUseRadioResp, String> {
    private static final Logger log = LoggerFactory.getLogger(SWAllowUseRadioProcessor.class);

    protected String performMsgProcess(SWAllowUseRadioResp msgInstance, ChannelId channelId, InetSocketAddress sender) {
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Allow_client_Use_Radio;
    }
}
