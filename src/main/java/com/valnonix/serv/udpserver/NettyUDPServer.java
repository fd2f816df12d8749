/*
 * Runs the server's single UDP datagram channel and sends outgoing packets through it. start binds
 * the channel with the handler pipeline from the injected initializer and blocks until that
 * channel closes. It then waits ten seconds and binds again, forever. Every send method ends in
 * sendInternal, which writes to the channel stored by the latest bind. broadcast instead hands one
 * packed buffer to the channel group service, which copies it to every known client address.
 */
package com.valnonix.serv.udpserver;

import com.valnonix.serv.udpserver.udpservice.UDPServerSender;
import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.utils.UDPUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class NettyUDPServer implements UDPServerSender {
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));
    private Channel channel;

    @Autowired
    UDPServerChannelInitializer udpServerChannelInitializer;

    @Autowired
    FusionServChannelGroupService fusionServChannelGroupService;

    /**
     * Gives callers that are not injected a way to reach this sender; it stays null until start
     * runs and is set on entry, before the first bind finishes.
     */
    public static UDPServerSender udpServerSender;

    /**
     * Never returns, so it must run on a thread that can be given over to the server. A failed
     * bind, a closed channel or any exception all lead to the same ten-second pause and retry.
     */
    public void start(InetSocketAddress address) {
        udpServerSender = this;
        do{
            // A new group with 10 event loop threads is created on every pass and shut down when
            // the pass ends.
            EventLoopGroup bossGroup = new NioEventLoopGroup(10);
            //UDP
            try{
                Bootstrap bootstrap = new Bootstrap();
                // The receive buffer asks for 1024*1024*100 = 104,857,600 bytes; the operating
                // system may grant less.
                bootstrap.group(bossGroup)
                        .channel(NioDatagramChannel.class)
                        .localAddress(address)
                        .option(ChannelOption.SO_BROADCAST, true)
                        .option(ChannelOption.SO_RCVBUF, 1024 * 1024 * 100)
                        .handler(udpServerChannelInitializer);
                ChannelFuture future = bootstrap.bind(address).sync();
                log.info(MARKER, "Server start listen at {}", address.getPort());
                // Sends made before the first bind completes find this field null and are dropped
                // with a log line.
                channel = future.channel();
                channel.closeFuture().await();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                bossGroup.shutdownGracefully();
            }

            CommUtils.sleep(10L, TimeUnit.SECONDS);
        } while(true);
    }

    @Override
    public void sendMessage(final byte[] msg, String addr, int port) {
        // An empty array is rejected with the same NullPointerException as a null one, before any
        // address is built.
        if(msg == null || (msg.length == 0)) {
            throw new NullPointerException("msg is empty");
        }
        // Building the address from a host string resolves the name here, on the calling thread.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, port);
        log.debug(MARKER, "sendMessage, data: {}, to: {}", Arrays.toString(msg), inetSocketAddress);
        sendInternal(UDPUtils.datagramPacket(msg, inetSocketAddress));
    }

    @Override
    public void sendMessage(Object msg, String addr, int port) {
        log.debug(MARKER, "sendMessage>> {}", msg);
        DatagramPacket packet = UDPUtils.convert2packet(msg, true, new InetSocketAddress(addr, port));
        sendInternal(packet);
        log.debug(MARKER, "send message done");
    }

    @Override
    public void broadcast(Object msg, boolean withCRC) {
        // The buffer is packed once and the group service sends a copy of it to each address, so
        // the packing cost does not grow with the number of clients.
        ByteBuf byteBuf = UDPUtils.pack2byteBuf(msg, withCRC);
        fusionServChannelGroupService.broadcast(byteBuf);
    }

    @Override
    public void sendMessage(Object msg, InetSocketAddress clientAddr) {
        log.debug(MARKER, "sendMessage>> {}", msg);
        // a member without a session has no address: it is passed over, the others still get theirs
        if (clientAddr == null) {
            log.warn(MARKER, "no client address, drop {}", msg.getClass().getSimpleName());
            return;
        }
        DatagramPacket packet = UDPUtils.convert2packet(msg, true, clientAddr);
        sendInternal(packet);
        log.debug(MARKER, "send message done");
    }

    /**
     * Packets are dropped with only a log line while no channel is bound. The write is not waited
     * for, so a caller on another event loop never blocks on this channel's loop; the listener
     * logs its result.
     */
    private void sendInternal(final DatagramPacket datagramPacket) {
        if (channel != null) {
            channel.writeAndFlush(datagramPacket).addListener(new GenericFutureListener<ChannelFuture>() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    // On success cause() is null, so the debug line then reports a null reason.
                    boolean success = future.isSuccess();
                    if (log.isDebugEnabled()) {
                        log.debug(MARKER, "Sender datagramPacket result : {}, reason: {}", success, future.cause());
                    }
                }
            });
        } else {
            log.error("channel is null");
        }
    }
}
