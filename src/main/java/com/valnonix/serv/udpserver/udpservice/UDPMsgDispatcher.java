/*
 * Routes each incoming UDP datagram to a processor chosen by its first two bytes and returns
 * whatever byte array that processor produces. Spring hands every UDPServerProcessor bean to
 * setProcessors, which builds a map from message type to processor. dispatch then reads the opCode
 * from byte 0 and the msgType from byte 1, resolves the UDPMsgType and then the processor, and
 * times the call. If either lookup fails, it logs an error and returns null.
 */
package com.valnonix.serv.udpserver.udpservice;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.UDPMsgType;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UDPMsgDispatcher {

    private static final Logger log = LoggerFactory.getLogger(UDPMsgDispatcher.class);
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));

    /**
     * A later put replaces an earlier one, so if two processors claim the same type, directly or
     * as a combined type, the one later in the injected list wins.
     */
    private Map<UDPMsgType, UDPServerProcessor> servProcessorMap = new HashMap<>();

    @Autowired
    public void setProcessors(List<UDPServerProcessor> udpServerProcessors) {
        // Clearing first means a second injection replaces the mapping instead of merging with
        // stale entries.
        this.servProcessorMap.clear();
        for (UDPServerProcessor processor: udpServerProcessors) {
            // 放入自己
            this.servProcessorMap.put(processor.getMsgType(), processor);

            // 放入其可合并的消息类型的消息
            Stream.of(processor.getCombinedMsgTypes())
                .forEach(t-> {
                    // Combined types map to the same processor instance, which then handles
                    // several types and can tell them apart by the msgType argument passed to
                    // process.
                    this.servProcessorMap.put(t, processor);
                });
        }
    }

    public byte[] dispatch(byte[] data, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "dispatch message in channel: {}, from: {}, data: {}", channelId, sender, Arrays.toString(data));
        // The array needs at least two bytes; a shorter array throws
        // ArrayIndexOutOfBoundsException here instead of returning null.
        UDPMsgType msgType = UDPMsgType.valueOf(data[0], data[1]);
        if (msgType == null) {
            log.error("did not found supported message type by opCode: {}, msgType: {}", data[0], data[1]);
            return null;
        }

        UDPServerProcessor processor = this.servProcessorMap.get(msgType);
        log.debug(MARKER, "find processor: {} byt msg type: {}", processor, msgType);

        if (processor == null) {
            log.error("did not found process by msgType: {}", msgType);
            return null;
        }

        // Elapsed wall-clock milliseconds are only logged at debug level and do not change the
        // result.
        long start = System.currentTimeMillis();
        byte[] ret = processor.process(data, channelId, sender, msgType);
        log.debug(MARKER, "process message spent: {} ms", System.currentTimeMillis() - start);
        return ret;
    }

}
