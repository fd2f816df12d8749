/*
 * Keeps a UDP channel to the configured short-wave station and sends datagrams through it. At
 * startup a daemon thread clears stored radio data for two object types, then loops forever. Each
 * pass builds a fresh Bootstrap and a 10-thread group and connects to addr:port with
 * ShortWaveUdpClientHandler as the only handler. The pass then blocks until the channel closes,
 * shuts the group down and waits 10 seconds. Senders share the channel field with that loop, and
 * object messages are encoded to bytes and sent to the same address.
 */
package com.valnonix.serv.shortwave;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.utils.UDPUtils;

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

@Service
public class ShortWaveUdpClient implements RadioMsgSender {
    private static final Logger log = LoggerFactory.getLogger(ShortWaveUdpClient.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SW"));

    /**
     * bootstrap, workerGroup and channel are replaced on every reconnect pass; channel stays null
     * until the first connect succeeds, and between a close and the next connect it still holds
     * the closed channel.
     */
    private Bootstrap bootstrap;
    private NioEventLoopGroup workerGroup;

    private Channel channel;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();

    @Value("${shortwave.addr}")
    String addr;
    @Value("${shortwave.port}")
    int port;

    @Autowired
    ShortWaveUdpClientHandler shortWaveUdpClientHandler;
    @Autowired
    RadioInfoService radioInfoService;

    public Channel getChannel() {
        return channel;
    }

    @PostConstruct
    protected void shortWareServerInit() {
        log.info("starting short wave Server");
        //清除数据库岛台和平台数据，然后重启连接短波岛台
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Clearing happens once, before the first connect, and not on each reconnect.
                radioInfoService.clearRadioData(UDPServerEnums.ObjectType.ShortwaveCoastStation.typeCode(), UDPServerEnums.ObjectType.UltraShortWave.typeCode());
                startServer();
            }
        };
        thread.setName("sw-client-thread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 启动连接服务
     */
    private void startServer() {

        while (true) {
            bootstrap = new Bootstrap();
            // A new group is built each pass because the previous one is shut down in finally.
            workerGroup = new NioEventLoopGroup(10);
            try {
                bootstrap.group(workerGroup).channel(NioDatagramChannel.class).handler(new ChannelInitializer<NioDatagramChannel>() {
                    @Override
                    protected void initChannel(NioDatagramChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        // The same handler bean is added to every new pipeline, which Netty allows
                        // only because that handler is marked Sharable.
                        pipeline.addLast(shortWaveUdpClientHandler);
                    }
                });
                log.info("init short wave client by addr: {}, port: {}", addr, port);
                // On a datagram channel, connect only fixes the remote peer, so sync returns
                // without waiting for any reply from the station.
                channel = bootstrap.connect(addr, port).sync().channel();
                // Blocks this thread until the channel closes, for example when the handler's
                // exceptionCaught calls ctx.close(); a failed connect instead throws into the
                // catch below.
                channel.closeFuture().sync().await();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                workerGroup.shutdownGracefully();
            }

            // The 10-second pause applies whether the pass ended by a close or by an exception.
            CommUtils.sleep(10L, TimeUnit.SECONDS);
        }

    }

    @Override
    public void sendMessage(final byte[] msg) {
        // Null and empty input are both rejected with NullPointerException, including an empty
        // non-null array.
        if (msg == null || msg.length == 0) {
            throw new NullPointerException("msg is empty");
        }
        InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, port);
        log.debug(MARKER, "sendMessage, data: {}, to: {}", Arrays.toString(msg), inetSocketAddress);
        senderInternal(UDPUtils.datagramPacket(msg, inetSocketAddress));
    }

    @Override
    public void sendMessage(Object msg) {
        log.debug(MARKER, "sendMessage>> {}", msg);
        // Encoding runs before the empty check in sendMessage(byte[]), so an object that encodes
        // to no bytes ends in NullPointerException.
        byte[] data = objectMapper.encode(msg, true);
        log.debug(MARKER, "convert {} to byte array: {}", msg.getClass().getName(), msg);
        sendMessage(data);
        log.debug(MARKER, "send message done");
    }

    private void senderInternal(final DatagramPacket datagramPacket) {
        if (channel == null) {
            throw new NullPointerException("channel is null");
        }
        // The write is not waited for, so a caller on another event loop never blocks on this
        // channel's loop; the listener logs its result.
        channel.writeAndFlush(datagramPacket).addListener(new GenericFutureListener<ChannelFuture>() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                boolean success = future.isSuccess();
                if (log.isDebugEnabled()) log.debug(MARKER, "Sender datagramPacket result : {}, reason: {}", success, future.cause());
            }
        });
    }
}
