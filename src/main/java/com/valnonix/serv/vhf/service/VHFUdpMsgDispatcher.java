/*
 * Routes raw VHF UDP datagrams to message processors. Spring passes every IVHFUdpMsgProcessor bean
 * to setVhfProcessors, which builds a map from message type to processor. dispatch reads the first
 * two bytes as the type, looks up the processor and times its process call. It returns the
 * processor's bytes, or null when the type or the processor is unknown.
 */
package com.valnonix.serv.vhf.service;

import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.IVHFUdpMsgProcessor;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * vhf udp消息分发
 *
 */
@Service
public class VHFUdpMsgDispatcher {
    private static final Logger log = LoggerFactory.getLogger(VHFUdpMsgDispatcher.class);
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("VHF"));

    /**
     * The setter replaces this map wholesale; until then it is empty, and every dispatch finds no
     * processor.
     */
    private Map<VHFEnums.VHFMsgType, IVHFUdpMsgProcessor> vhfMsgProcessorMap = new HashMap<>(20);

    @Autowired
    public void setVhfProcessors(List<IVHFUdpMsgProcessor> vhfProcessors) {
        // Each processor's type array becomes a small map that is merged with putAll, so a type
        // claimed by two processors ends up with the later one in the list; a type listed twice by
        // one processor makes toMap throw IllegalStateException.
        vhfMsgProcessorMap = vhfProcessors.stream()
                .map(s -> Stream.of(s.getMsgType()).collect(Collectors.toMap(
                        Function.identity(), t -> s)))
                .reduce(new HashMap<>(5), (m1, m2) -> { m1.putAll(m2); return m1;});
    }

    /**
     * 分发消息到具体处理器
     */
    public byte[] dispatch(byte[] data, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "dispatch message in channel: {}", channelId);
        // copyOfRange zero-pads, so a one-byte datagram yields its byte followed by 0 rather than
        // an exception.
        byte[] type = Arrays.copyOfRange(data, 0, 2);
        VHFEnums.VHFMsgType msgType = VHFEnums.VHFMsgType.valueOf(type);
        if (msgType == null) {
            // The two header bytes are logged separately as opcode and message type.
            log.error(MARKER, "did not found supported message type by opCode: {}, msgType: {}", type[0], type[1]);
            return null;
        }
        log.debug(MARKER, "dispatching {} ...", msgType);
        IVHFUdpMsgProcessor processor = vhfMsgProcessorMap.get(msgType);
        if (processor == null) {
            log.error(MARKER, "did not found process by msgType: {}, data: {}", msgType, data);
            return null;
        }
        // Wall-clock timing covers only the processor call, not the lookup.
        long start = System.currentTimeMillis();
        byte[] ret = processor.process(data, channelId, sender, msgType);
        log.debug(MARKER, "process message spent: {} ms", System.currentTimeMillis() - start);
        return ret;
    }
}
