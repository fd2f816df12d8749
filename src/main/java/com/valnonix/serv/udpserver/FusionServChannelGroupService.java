package com.valnonix.serv.udpserver;

import com.valnonix.serv.service.UserSessionService;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.ChannelGroupFuture;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.util.Iterator;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FusionServChannelGroupService {
    private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));
    /**
     * DefaultChannelGroup drops a channel by itself once the channel closes, so lookups can return
     * null for a stale id.
     */
    private ChannelGroup channelGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    @Autowired
    UserSessionService userSessionService;

    public void add(Channel channel) {
        channelGroup.add(channel);
    }

    /**
     * Records the address and channel for the user, stamped with the current time.
     */
    public void updateClient(short userID, InetSocketAddress address, ChannelId channelId) {
        userSessionService.refreshClientInfo(userID, channelId, address, System.currentTimeMillis());
    }

    /**
     * Returns null when the address has no session, or when the session's channel is no longer in
     * the group.
     */
    public Channel getChannel(InetSocketAddress clientHost) {
        ChannelId channelId = userSessionService.getChannelId(clientHost);
        if ( channelId == null) {
            return null;
        }
        return channelGroup.find(channelId);
    }

    /**
     * Removes the channel from the group before disconnecting it. Failures are logged, not thrown
     * to the caller. UDP clients share the server's one datagram channel, which is never closed
     * for one client.
     */
    public void closeClientChannel(InetSocketAddress clientHost) {
        try {
            Channel channel = getChannel(clientHost);
            if(channel == null || channel instanceof DatagramChannel) {
                return;
            }
            discard(channel);
            channel.disconnect();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    //Send a copy of the buffer to every known client address
    public void broadcast(ByteBuf buffer) {
        try {
            channelGroup.stream().forEach(channel -> {
                try {
                    userSessionService.getClientAddresses().forEach(sender -> {
                        try {
                            // Each send gets its own copy because a written packet's content is
                            // consumed and released. The writes are not waited for, so a caller on
                            // another event loop never blocks on this channel's loop.
                            channel.writeAndFlush(new DatagramPacket(buffer.copy(), sender));
                        } catch (Exception e2) {
                            log.error(e2.getMessage(), e2);
                        }
                    });
                }catch (Exception e1) {
                    log.error(e1.getMessage(), e1);
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Iterates the live group, so channels closed meanwhile may vanish.
     */
    public Iterator<Channel> getAllChannls() {
        return channelGroup.iterator();
    }

    public ChannelGroup flush() {
        return channelGroup.flush();
    }

    /**
     * Returns false when the channel was not in the group.
     */
    public boolean discard(Channel channel) {
        return channelGroup.remove(channel);
    }

    public ChannelGroupFuture disconnect() {
        return channelGroup.disconnect();
    }

    public boolean contains(Channel channel) {
        return channelGroup.contains(channel);
    }

    public Channel getChannel(ChannelId channelId) {
        return channelGroup.find(channelId);
    }
}
