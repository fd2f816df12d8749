/*
 * Keeps one TCP connection to the configured ship position server and writes outgoing text lines
 * to it. After Spring builds the bean, a daemon thread waits 10 seconds and then loops without
 * end: connect, put the shared inbound handler in the pipeline, block until the connection closes,
 * shut the event loop down and connect again. The newest channel is kept in a field that
 * sendMessage writes through. The bean also publishes itself in a static field, so the handler can
 * send replies without injection.
 */
package com.valnonix.serv.ship;

import com.valnonix.serv.utils.CommUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetAddress;
import java.nio.charset.Charset;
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

@Service
public class ShipDynamicInfoClient implements IShipClientSender {
    private static final Logger log = LoggerFactory.getLogger(ShipDynamicInfoClient.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    // TCP Client
    @Value("${ship-gps-info.ip}")
    String ip;
    @Value("${ship-gps-info.port}")
    int port;
    @Value("${ship-gps-info.encoding}")
    String encoding;

    @Value("${ship-gps-info.login.username}")
    String username;
    @Value("${ship-gps-info.login.password}")
    String password;

    @Autowired
    ShipDynamicInfoHandler shipDynamicInfoHandler;

    Bootstrap bootstrap;
    private NioEventLoopGroup nioGroup = null;
    /**
     * Holds the last channel that connected; it is kept after that connection closes and replaced
     * only on the next connect, so sends in between go to the closed channel.
     */
    Channel channel;

    /**
     * Assigned in initClient before any connection exists; ShipDynamicInfoHandler sends its
     * replies through it, and sends made before the first connect hit the null-channel
     * NullPointerException.
     */
    public static IShipClientSender shipClientSender;

    @PostConstruct
    protected void initClient() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // delay before connecting
                CommUtils.sleep(10L, TimeUnit.SECONDS);
                startTcpClient();
            }
        };
        thread.setDaemon(true);
        thread.setName("ship-gps-info-thread");
        thread.start();
        shipClientSender = this;
    }

    private void startTcpClient() {
        while (true) {
            // A fresh Bootstrap each attempt, and a fresh group whenever the finally block below
            // has shut the previous one down.
            bootstrap = new Bootstrap();
            try {
                if (nioGroup == null) {
                    // Ten event-loop threads, though only one channel uses the group at a time.
                    nioGroup = new NioEventLoopGroup(10);
                }
                bootstrap
                    .group(nioGroup)
                    .remoteAddress(InetAddress.getByName(ip), port)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // The same handler bean goes into every new connection's pipeline,
                            // which Netty allows only because that handler is @Sharable.
                            pipeline.addLast(shipDynamicInfoHandler);
                        }
                    });
                // Blocks until connected; a refused or unreachable host throws here and skips the
                // 3-second pause below, so the next attempt starts at once.
                ChannelFuture channelFuture = bootstrap.connect(ip, port).sync();
                channel = channelFuture.channel();
                // Parks this thread for the whole life of the connection.
                channel.closeFuture().sync();
                // The pause happens only after a connection that closed without an exception.
                Thread.sleep(3000);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                // Runs on success and failure alike; setting null makes the next loop build a new
                // group.
                nioGroup.shutdownGracefully();
                nioGroup = null;
            }
        }
    }

    /**
     * Rejects null or empty input with NullPointerException. Encoded in the configured encoding.
     */
    @Override
    public void sendMessage(String data) {
        if (data == null || data.isEmpty()) {
            throw new NullPointerException("msg is empty");
        }
        // Charset.forName throws for an unknown encoding name before anything is logged or sent;
        // wrappedBuffer uses the byte array as the buffer's content.
        ByteBuf dataBuf = Unpooled.wrappedBuffer(data.getBytes(Charset.forName(encoding)));
        log.debug(MARKER, "sendMessage, data: {}", data);
        senderInternal(dataBuf);
    }

    private void senderInternal(ByteBuf dataBuf) {
        if (channel != null) {
            try {
                // The listener only logs the outcome at debug level; sync() blocks the caller
                // until the write completes and rethrows the write's failure cause, as happens
                // when the stored channel has closed, while an interrupt is logged and swallowed
                // here.
                channel.writeAndFlush(dataBuf).addListener(new GenericFutureListener<ChannelFuture>() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        boolean success = future.isSuccess();
                        if (log.isDebugEnabled()) {
                            log.debug(MARKER, "Sender datagramPacket result : {}, reason: {}", success, future.cause());
                        }
                    }
                }).sync();
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
            }
            // The return keeps the throw below for a null channel only.
            return;
        }
        throw new NullPointerException("channel is null");
    }
}
