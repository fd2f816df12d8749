/*
 * Handles Acquire_Radio_Failed packets: the base class decodes them as SWReqRadioFailed, and
 * performMsgProcess returns null, so they are neither logged nor answered.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWReqRadioFailed;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//收CLIENT请求电台权限结果返回码
@Service
public class SWRequestUseRadioFailedProcessor extends AbstractSWUdpMsgProcessor<SWReqRadioFailed, String> {
    private static final Logger log = LoggerFactory.getLogger(SWRequestUseRadioFailedProcessor.class);

    @Override
    protected String performMsgProcess(SWReqRadioFailed msgInstance, ChannelId channelId, InetSocketAddress sender) {
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Acquire_Radio_Failed;
    }
}
