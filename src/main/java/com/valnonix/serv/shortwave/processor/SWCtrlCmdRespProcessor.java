/*
 * Decodes incoming datagrams as SWSendCtrlCmd packets and returns null from performMsgProcess, so
 * nothing is stored and no reply datagram is encoded.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWSendCtrlCmd;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//收发送控制命令的回复报文
@Service
public class SWCtrlCmdRespProcessor extends AbstractSWUdpMsgProcessor<SWSendCtrlCmd, String> {
    private static final Logger log = LoggerFactory.getLogger(SWCtrlCmdRespProcessor.class);

    protected String performMsgProcess(SWSendCtrlCmd msgInstance, ChannelId channelId, InetSocketAddress sender) {
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return null;
    }
}
