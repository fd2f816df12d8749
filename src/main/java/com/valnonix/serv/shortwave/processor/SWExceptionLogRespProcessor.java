/*
 * Decodes incoming datagrams as SWSendExceptionLog packets; performMsgProcess returns null at
 * once, so the base class sends no reply and the packet is not kept.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWSendExceptionLog;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//发送异常日志的回复报文
@Service
public class SWExceptionLogRespProcessor extends AbstractSWUdpMsgProcessor<SWSendExceptionLog, String> {
    private static final Logger log = LoggerFactory.getLogger(SWExceptionLogRespProcessor.class);

    protected String performMsgProcess(SWSendExceptionLog msgInstance, ChannelId channelId, InetSocketAddress sender) {
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return null;
    }
}
