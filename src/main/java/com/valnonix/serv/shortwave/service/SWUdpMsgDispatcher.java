/*
 * Routes each incoming UDP datagram to a processor chosen by the message type in its first two
 * bytes, and returns that processor's reply bytes. Spring supplies the SWUdpMsgProcessor beans
 * once, and each is indexed by the type it declares. An unknown type, a type with no processor, or
 * an exception from the processor each end in a logged error and a null reply.
 */
package com.valnonix.serv.shortwave.service;

import com.valnonix.serv.shortwave.processor.SWUdpMsgProcessor;
import com.valnonix.serv.shortwave.vo.SWEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SWUdpMsgDispatcher {

    private static final Logger log = LoggerFactory.getLogger(SWUdpMsgDispatcher.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SW"));
    private Map<SWEnums.SWMsgType, SWUdpMsgProcessor> swMsgProcessorMap = new HashMap<>();


    /**
     * When two processors declare the same type, the later one in the list replaces the earlier.
     */
    @Autowired
    public void setSWProcessors(List<SWUdpMsgProcessor> swUdpMsgProcessors) {
        swMsgProcessorMap = swUdpMsgProcessors.stream()
                .collect(Collectors.toMap(SWUdpMsgProcessor::getMsgType, Function.identity(), (s1, s2) -> s2));
    }

    /**
     * Hands the message to the processor registered for its type.
     *
     * @return the processor's reply, or null if none
     */
    public byte[] dispatch(byte[] data, ChannelId channelId, InetSocketAddress sender){
        log.debug(MARKER, "dispatch message in channel: {}", channelId);

        // The first two bytes form the type code; for a one-byte datagram copyOfRange pads the
        // second byte with zero.
        byte[] type = Arrays.copyOfRange(data, 0, 2);
        SWEnums.SWMsgType msgType = SWEnums.SWMsgType.valueOf(type);
        if(msgType == null) {
            log.error("did not found supported message type by opCode: {}, msgType: {}", type[0], type[1]);
            return null;
        }
        log.debug(MARKER, "dispatching {} ...", msgType);

        SWUdpMsgProcessor processor = swMsgProcessorMap.get(msgType);
        if(processor == null){
            log.error("did not found process by msgType: {}", msgType);
            return null;
        }

        // Processor exceptions are caught here, so one bad message yields null instead of reaching
        // the caller.
        long start = System.currentTimeMillis();
        try {
            byte[] ret = processor.process(data, channelId, sender);
            log.debug(MARKER, "process message spent: {} ms", System.currentTimeMillis() - start);
            return ret;
        } catch (Exception e) {
            log.error("process error: ", e);
            return null;
        }
    }
}
