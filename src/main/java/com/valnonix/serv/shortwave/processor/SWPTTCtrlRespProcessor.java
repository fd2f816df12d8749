/*
 * Handles PTT_CTRL packets, decoded as SWPTTCtrl, by logging each radio PTT status report with its
 * sender under the SW marker. Nothing else is done with it, and returning null means no reply
 * datagram.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWPTTCtrl;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//收各个电台ptt的ON/OFF状态
@Service
public class SWPTTCtrlRespProcessor extends AbstractSWUdpMsgProcessor<SWPTTCtrl, String> {
    private static final Logger log = LoggerFactory.getLogger(SWPTTCtrlRespProcessor.class);

    protected String performMsgProcess(SWPTTCtrl msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "SW PTT status resp: {} from: {}", msgInstance, sender);
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.PTT_CTRL;
    }
}
