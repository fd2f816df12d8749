/*
 * Handles every datagram on the short-wave client channel. On each activation it logs in from a
 * separate thread after a one-second wait, and on the first activation only it registers a JVM
 * shutdown hook that logs out. Incoming packets of at least two bytes go to SWUdpMsgDispatcher,
 * and a non-empty reply goes back to the packet's sender. A pipeline exception closes the channel,
 * which ends the wait in ShortWaveUdpClient and leads to a reconnect.
 */
package com.valnonix.serv.shortwave;

import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.service.SWUdpMsgDispatcher;
import com.valnonix.serv.shortwave.vo.SWEnums;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class ShortWaveUdpClientHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private static final Logger log = LoggerFactory.getLogger(ShortWaveUdpClientHandler.class);
    /**
     * Set once and never cleared, so repeated activations do not stack shutdown hooks.
     */
    private Thread shutdownHook;
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SW"));

    @Autowired
    SWUdpMsgDispatcher swUdpMsgDispatcher;
    @Autowired
    SWUdpClient swUdpClient;
    @Value("${shortwave.username}")
    String username;
    @Value("${shortwave.passwd}")
    String passwd;

    /**
     * 当channel被激活后，当前channel是一个有效的连接
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        log.info(MARKER, "client channel is ready!");
        try {
            // A separate thread keeps the one-second sleep and the login call off the event loop
            // thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    swUdpClient.clientLogin(username, passwd);
                }
            }.start();

            //退出, one hook for every reconnect
            if (shutdownHook == null) {
                shutdownHook = new Thread(){
                    @Override
                    public void run() {
                        // Runs at JVM shutdown and sends a logout with the Normal_Logout code.
                        swUdpClient.logout(SWEnums.SWErrorCode.Normal_Logout);
                    }
                };
                Runtime.getRuntime().addShutdownHook(shutdownHook);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, final DatagramPacket datagramPacket) throws Exception {
        log.debug(MARKER, "server channelRead......");
        try {
            // Copies from absolute index 0 without moving the reader index; the bytes must be
            // copied out because SimpleChannelInboundHandler releases the packet after this method
            // returns.
            byte[] data = new byte[datagramPacket.content().readableBytes()];
            datagramPacket.content().getBytes(0, data);
            if (data == null || data.length < 2){
                log.error("invalid data package, drop this message. data: {}", Arrays.toString(data));
                return;
            }
            // The dispatcher also receives the channel id and sender address, and its return value
            // is the reply payload; null or empty means no reply.
            byte[] ret = swUdpMsgDispatcher.dispatch(data, ctx.channel().id(), datagramPacket.sender());
            if (ret != null && ret.length > 0) {
                ByteBuf buffer = ctx.alloc().buffer();
                buffer.writeBytes(ret);
                //返回消息
                InetSocketAddress address = datagramPacket.sender();
                log.debug("shortwave resp address: {}", address);
                // The reply goes to the packet's sender, not to the configured station address; a
                // write failure lands in the catch below and is only logged.
                ctx.channel().writeAndFlush(new DatagramPacket(buffer, address)).sync();
            }
        } catch (Exception e) {
            log.error("short wave resp error: ", e);
        }
    }

    /**
     * 异常退出，关闭连接
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.info(MARKER, "exceptionCaught----> remove channel from channel group service");
        cause.printStackTrace();
        // Closing completes the closeFuture that ShortWaveUdpClient.startServer waits on, so the
        // client rebuilds the connection after its 10-second pause.
        ctx.close();
    }
}
