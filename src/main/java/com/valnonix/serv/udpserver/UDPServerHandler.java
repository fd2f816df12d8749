/*
 * Receives every datagram on the server channel, passes its bytes with the channel id and sender
 * address to the message dispatcher, and writes any reply back to that sender. Channel lifecycle
 * events keep the channel group and user sessions in step. Activation adds the channel to the
 * group, while inactivity, handler removal and caught exceptions remove it and clear the sessions
 * tied to its id.
 */
package com.valnonix.serv.udpserver;

import com.valnonix.serv.service.UserSessionService;
import com.valnonix.serv.udpserver.udpservice.UDPMsgDispatcher;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@ChannelHandler.Sharable
public class UDPServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));

    @Autowired
    FusionServChannelGroupService fusionServChannelGroupService;

    @Autowired
    UDPMsgDispatcher udpMsgDispatcher;

    @Autowired
    UserSessionService userSessionService;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        log.info(MARKER, "channelActive----->");
        fusionServChannelGroupService.add(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info(MARKER, "channelInactive---->");
        fusionServChannelGroupService.discard(ctx.channel());
        userSessionService.clearSession(ctx.channel().id());
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket datagramPacket) throws Exception {
        log.debug(MARKER, "server channelRead......");
        // Any exception from parsing or dispatch is caught and logged here, so a bad packet never
        // reaches exceptionCaught and never closes the channel.
        try {
            // The bytes are copied out because the packet is released when channelRead0 returns;
            // getBytes reads from index 0 without moving the reader index.
            byte[] data = new byte[datagramPacket.content().readableBytes()];
            datagramPacket.content().getBytes(0, data);
            // Datagrams shorter than two bytes are logged and dropped with no reply.
            if(data == null || data.length < 2) {
                log.error("invalid data package, drop this message. data: {}", Arrays.toString(data));
                return;
            }

            // A null or empty result means there is no reply. Otherwise the reply goes back on the
            // same channel; this event loop thread does not wait for the write.
            byte[] ret = udpMsgDispatcher.dispatch(data,
                    ctx.channel().id(),
                    datagramPacket.sender()
            );

            if (ret != null && ret.length > 0) {
                log.debug(MARKER, "return byte array: {}", ret);
                // The reply buffer is handed to the write, which releases it once it has been
                // sent.
                ByteBuf buffer = ctx.alloc().buffer();
                buffer.writeBytes(ret);
                ctx.channel().writeAndFlush(new DatagramPacket(buffer, datagramPacket.sender()));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {}

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        log.info(MARKER, "handlerRemoved>> {}", ctx.channel());
        fusionServChannelGroupService.discard(ctx.channel());
        userSessionService.clearSession(ctx.channel().id());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.info(MARKER, "exceptionCaught----> remove channel from channel group service");
        cause.printStackTrace();
        // On the server's datagram channel this closes the one bound channel, which ends the wait
        // in NettyUDPServer.start and makes it rebind after ten seconds.
        ctx.close();
        fusionServChannelGroupService.discard(ctx.channel());
        userSessionService.clearSession(ctx.channel().id());
    }
}
