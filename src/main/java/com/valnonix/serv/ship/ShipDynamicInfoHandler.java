/*
 * Receives the server's text lines and hands each to the processor registered for its message
 * letter. Bytes from the Netty thread go through a pipe to one consumer thread, which trims each
 * line, drops lines under three characters and calls parseCmd. A processor's non-empty return
 * value is sent back through the client's static sender. The pipe, reader and processor map serve
 * every connection the client opens, because the same bean sits in each new pipeline.
 */
package com.valnonix.serv.ship;

import com.valnonix.serv.ship.processor.IShipInfoProcessor;
import com.valnonix.serv.utils.CommUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * channelRead0 pushes the raw bytes into a pipe, and a consumer thread reads them back line by line
 * in the configured encoding. Messages, and characters, split or merged across TCP reads are
 * therefore reassembled.
 */
@Service
@ChannelHandler.Sharable
public class ShipDynamicInfoHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private static final Logger log = LoggerFactory.getLogger(ShipDynamicInfoHandler.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    /**
     * Replaced as a whole by the injection setter below, keyed by each processor's own getMsgType.
     */
    Map<ShipDynamicMsgEnums.ShipDynamicMsgType, IShipInfoProcessor> processorMap = new HashMap<>();

    @Value("${ship-gps-info.encoding}")
    String encoding;
    @Value("${ship-gps-info.ip}")
    String ip;
    @Value("${ship-gps-info.port}")
    int port;

    PipedOutputStream pipedWriter = null;
    PipedInputStream pipedReader = null;
    BufferedReader bufferedReader = null;

    @PostConstruct
    protected void startConsumer() {
        try {
            pipedWriter = new PipedOutputStream();
            // The pipe holds 10240 bytes; once it is full, pipedWriter.write in channelRead0
            // blocks the Netty thread until the consumer reads.
            pipedReader = new PipedInputStream(pipedWriter, 1024 * 10);
            // An unknown encoding name throws here; the error is only logged, the thread below
            // still starts, and its reads then fail and retry every half second.
            bufferedReader = new BufferedReader(new InputStreamReader(pipedReader, encoding), 1024 * 100);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    // A read fails while the Netty thread that wrote last has ended (the
                    // connection closed); the consumer waits and reads what the next connection
                    // writes.
                    try {
                        // readLine returns null at end of stream, so trim throws and the catch
                        // below treats it like any other pipe error; lines end at \n, \r or \r\n.
                        String line = bufferedReader.readLine().trim();
                        // Three characters is the least parseCmd can use: a letter, a separator
                        // and at least one data character.
                        if (line.isEmpty() || line.trim().length() < 3) {
                            Thread.sleep(500);
                            continue;
                        }
                        parseCmd(line);
                    } catch (Exception e) {
                        log.debug(MARKER, "ship info pipe: {}", e.getMessage());
                        CommUtils.sleep(500L, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };
        thread.setName("ship_gps_info_thread");
        thread.setDaemon(true);
        thread.start();
    }

    private void parseCmd(String msg) {
        try {
            // The letter is the first character and index 1 is skipped as the separator, so "p
            // 1,2" gives cmd "p" and dataStr "1,2".
            String cmd = msg.substring(0, 1);
            String dataStr = msg.substring(2);
            // Letters match case-sensitively, so "P 1,2" is logged as unsupported.
            ShipDynamicMsgEnums.ShipDynamicMsgType msgType = ShipDynamicMsgEnums.ShipDynamicMsgType.of(cmd);
            if (msgType == null) {
                log.error("unsupported message: {}", msg);
                return;
            }
            if (!processorMap.containsKey(msgType)) {
                log.error("did not found processor by cmd: {}", msgType);
                return;
            }
            IShipInfoProcessor processor = processorMap.get(msgType);
            if (processor == null) {
                return;
            }
            String retMsg = processor.process(dataStr);
            if (retMsg != null && !retMsg.isEmpty()) {
                // Any failure of this send is caught below and logged, so the consumer thread
                // keeps running and the reply is lost.
                ShipDynamicInfoClient.shipClientSender.sendMessage(retMsg);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Autowired
    protected void setShipDynamicInfoProcessor(List<IShipInfoProcessor> shipInfoProcessors) {
        // Collectors.toMap throws IllegalStateException if two processors report the same message
        // type, which fails this bean's injection.
        this.processorMap = shipInfoProcessors.stream()
            .collect(Collectors.toMap(IShipInfoProcessor::getMsgType, Function.identity()));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf byteBuf) throws Exception {
        try {
            // The bytes are copied out because SimpleChannelInboundHandler releases byteBuf once
            // this method returns.
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(data);
            // Decoded by the consumer, in the configured encoding.
            pipedWriter.write(data);
        } catch (Exception e) {
            // The channel stays open; bytes whose pipe write failed never reach the consumer.
            log.error("channel error", e);
        }
    }
}
