/*
 * Handles traffic on the VHF UDP channel as one shared handler instance that is reused on every
 * reconnect. When the channel becomes active, it logs in with the configured username and password
 * from a separate thread after a one-second delay, and registers a JVM shutdown hook that logs
 * out. Each received datagram is copied to a byte array and passed to VHFUdpMsgDispatcher together
 * with the channel id and the sender. Any non-empty reply is written back to that sender.
 */
package com.valnonix.serv.vhf;

import com.valnonix.serv.vhf.service.VHFUdpMsgDispatcher;
import com.valnonix.serv.vhf.service.VHFUdpService;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.util.Arrays;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@ChannelHandler.Sharable
public class VHFUdpClientHandler extends SimpleChannelInboundHandler<DatagramPacket> {

	private static final Logger log = LoggerFactory.getLogger(VHFUdpClientHandler.class);
	/**
	 * Set only on the first activation; the null check stops later reconnects from adding another
	 * logout hook.
	 */
	private Thread shutdownHook;
	private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("VHF"));

	@Value(value = "${vhf_config.username}")
	String username;
	@Value(value = "${vhf_config.passwd}")
	String passwd;

	@Autowired
	VHFUdpService vhfUdpClient;
	@Autowired
	VHFUdpMsgDispatcher vhfUdpMsgDispatcher;

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		log.info(MARKER, "client channel is ready!");

		// 客户端在client端连接后登录
		try {
			// Login runs on a new thread so that the one-second sleep does not hold the event
			// loop. If the sleep is interrupted, the stack trace is printed and the login still
			// goes ahead.
			new Thread() {
				public void run() {
					try {
						//先睡1s再登录
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					vhfUdpClient.clientLogin(username, passwd);
				}
			}.start();
			
			// 虚拟机退出时登出客户端, one hook for every reconnect
			if (shutdownHook == null) {
				shutdownHook = new Thread() {
					public void run() {
						// Sends a logout with the Exit code while the JVM shuts down.
						vhfUdpClient.logout(VHFEnums.VHFErrorCode.Exit);
					}
				};
				Runtime.getRuntime().addShutdownHook(shutdownHook);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 接收到报文
	 * @param ctx
	 * @param datagramPacket
	 * @throws Exception
	 */
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket datagramPacket) throws Exception {
        if (log.isDebugEnabled())
            log.debug(MARKER, "server channelRead......");

        try {

            // Copies every readable byte starting at absolute index 0, leaving the buffer's reader
            // index unchanged.
            byte[] data = new byte[datagramPacket.content().readableBytes()];
            datagramPacket.content().getBytes(0, data);
            // Fewer than two bytes cannot hold the two-byte message type, so the packet is dropped
            // with an error log.
            if (null == data || data.length < 2) {
                log.error("invalid data package, drop this message. data: {}", Arrays.toString(data));
                return;
            }

            byte[] ret = vhfUdpMsgDispatcher.dispatch(data, ctx.channel().id(), datagramPacket.sender());
            if (null != ret && ret.length > 0) {
                if (log.isDebugEnabled())
                    log.debug(MARKER, "return byte array: {}", ret);
                ByteBuf buffer = ctx.alloc().buffer();
                buffer.writeBytes(ret);
                // sync blocks the event loop until the reply write completes; a failed write
                // throws into the catch below.
                ctx.channel().writeAndFlush(new DatagramPacket(buffer, datagramPacket.sender())).sync();
            }
        } catch (Exception e) {
            // Errors are logged and swallowed here, so a bad datagram never reaches
            // exceptionCaught and never closes the channel.
            log.error(e.getMessage(), e);
        }
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		log.info(MARKER, "exceptionCaught----> remove channel from channel group service");
		cause.printStackTrace();
		// Closing the channel ends VHFUDPClient's closeFuture wait, which starts its ten-second
		// delay before the reconnect.
		ctx.close();
	}
}
