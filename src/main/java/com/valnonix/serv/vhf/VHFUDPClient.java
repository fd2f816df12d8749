/*
 * Runs a Spring-managed Netty UDP client for one VHF server address and port, and lets the rest of
 * the program send to that server through RadioMsgSender. At startup a daemon thread clears the
 * stored VHF group radio data and then loops forever. Each pass builds a bootstrap with
 * VHFUdpClientHandler as the only pipeline handler, connects, blocks until the channel closes,
 * shuts the event loop group down and waits ten seconds before reconnecting. Outgoing objects are
 * encoded to bytes with a trailing CRC by the ByteArrayObjectMapper and written as a datagram on
 * whichever channel is current.
 */
package com.valnonix.serv.vhf;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.shortwave.RadioMsgSender;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.utils.UDPUtils;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("VHFUDPClient")
public class VHFUDPClient implements RadioMsgSender {
    
    private static final Logger log = LoggerFactory.getLogger(VHFUDPClient.class);
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("VHF"));
    /**
     * The client thread reassigns bootstrap, group and channel on each reconnect; a sender uses
     * whatever channel the field holds at that moment.
     */
    private Bootstrap bootstrap;
    private NioEventLoopGroup workerGroup;
    private Channel          channel;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();
    
    @Value(value ="${vhf_config.addr}")
    String addr ;
    @Value(value = "${vhf_config.port}")
    int port ;

    @Autowired
    VHFUdpClientHandler vhfUdpClientHandler;
    @Autowired
    RadioInfoService radioInfoService;
    
    public Channel getChannel() {
        return channel;
    }

    /**
     * 初始化VHF UDP服务端
     */
    @PostConstruct
    protected void vhfServerInit() {
        log.info("starting vhf Server");
        // Runs on its own thread because startServer never returns, and calling it directly would
        // stall Spring's initialization of this bean.
        Thread thread = new Thread() {
            public void run() {
                radioInfoService.clearRadioData(UDPServerEnums.ObjectType.VHFGroup.typeCode());
                startServer();
            }
        };
        thread.setName("vhf-client-thread");
        // As a daemon, this endlessly reconnecting thread does not keep the JVM running at
        // shutdown.
        thread.setDaemon(true);
        thread.start();
    }
    
    private void startServer() {
        while (true) {
            bootstrap = new Bootstrap();
            // Each attempt gets a fresh group of ten threads, because the previous group is shut
            // down in the finally block.
            workerGroup = new NioEventLoopGroup(10);
            
            try {
                bootstrap.group(workerGroup)
                		 .channel(NioDatagramChannel.class)
                         .handler(new ChannelInitializer<NioDatagramChannel>() {
                             @Override
                             protected void initChannel(NioDatagramChannel ch) throws Exception {
                                 ChannelPipeline pipeline = ch.pipeline();
                                 pipeline.addLast(vhfUdpClientHandler);
                             }
                         });

                log.info(MARKER, "init vhf client by addr: {}, port: {}", addr, port);
                // For UDP, connect only fixes the remote address. sync waits for that step before
                // the channel is published for sendMessage.
                channel = bootstrap.connect(addr, port).sync().channel();
                // Blocks this thread until the channel closes; a failure in either step falls to
                // the catch, and the loop then tries again.
                channel.closeFuture().sync().await();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                workerGroup.shutdownGracefully();
            }
            // The ten-second pause applies whether the last attempt ended normally or with an
            // exception.
            CommUtils.sleep(10, TimeUnit.SECONDS);
        }
    }
    
    /**
     * 直接发送内容，注意byte []的具体内容
     * 
     * @param msg
     */
    @Override
    public void sendMessage(byte[] msg) {
        // Null and empty arrays are both rejected with NullPointerException instead of being sent
        // as an empty datagram.
        if (null == msg || msg.length == 0)
            throw new NullPointerException("msg is empty");

        // The InetSocketAddress constructor resolves addr on every call, then the bytes are
        // wrapped in a datagram for that target.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, port);
        if (log.isDebugEnabled())
            log.debug(MARKER, "sendMessage, data: {}, to: {}", Arrays.toString(msg), inetSocketAddress);
        senderInternal(UDPUtils.datagramPacket(msg, inetSocketAddress));
    }
    
    /**
     * 编码: 转化为byte [] 并添加尾部CRC
     */
    @Override
    public void sendMessage(Object msg) {
        if (log.isDebugEnabled())
            log.debug(MARKER, "sendMessage>> {}", msg);
        // CHECK_CRC makes the mapper append the trailing CRC. The result then goes through
        // sendMessage(byte[]), including its empty check.
        byte[] data = objectMapper.encode(msg, AbstractVHFUdpMsgProcessor.CHECK_CRC);
        if (log.isDebugEnabled())
            log.debug(MARKER, "convert {} to byte array: {}", msg.getClass().getName(), Arrays.toString(data));
        sendMessage(data);
        if (log.isDebugEnabled())
            log.debug(MARKER, "send message done");
    }

    public ByteArrayObjectMapper getObjectMapper() {
        return objectMapper;
    }

    private void senderInternal(final DatagramPacket datagramPacket) {
        // The channel is null until the first connect succeeds. After a close and before the
        // reconnect, the old closed channel is still held, and that write fails only inside its
        // future.
        if (null == channel)
            throw new NullPointerException("channel is null");

        // The write is not waited for, so a caller on another event loop never blocks on this
        // channel's loop; the listener just logs the result at debug level.
        channel.writeAndFlush(datagramPacket).addListener(new GenericFutureListener<ChannelFuture>() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // A failed write is not rethrown; its cause shows up only in the debug log.
                boolean success = future.isSuccess();
                if (log.isDebugEnabled())
                    log.debug(MARKER, "Sender datagramPacket result : {}, reason: {}", success, future.cause());
            }
        });
    }
}
