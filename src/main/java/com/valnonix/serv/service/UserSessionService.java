/*
 * Tracks login sessions in memory, keyed by user id, together with a map from network channel id
 * to user id. Login calls move a session through LoginStatus: setUserAuthCode and userHasLogin
 * leave it at AUTHENTICATION_DONE, while userAuthenticateDone and refreshClientInfo bind the
 * client address and channel and set AUTHORITY_DONE. Sessions are dropped by logout, by
 * clearSession when a connection closes, and by the scheduled timeout check, and each of these
 * also removes the matching channel entries. Both maps are synchronized wrappers, and every walk
 * over a map holds that map's lock explicitly.
 */
package com.valnonix.serv.service;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class UserSessionService {
    private final static Logger log = LoggerFactory.getLogger(UserSessionService.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    /**
     * The timeout is in milliseconds. The injected property replaces the 30000 initializer, and
     * the placeholder has no default, so the property must be defined.
     */
    @Value("${fusion-server.session-time-out}")
    private long sessionTimeout = 30000;
    // 所有用户session信息
    private Map<Short, UserSession> userSessionMap = Collections.synchronizedMap(new HashMap<>(10));
    // 所有已连接用户session信息
    private Map<ChannelId, Short> channelUserMap = Collections.synchronizedMap(new HashMap<>(10));

    /**
     * Runs every 10 s after a 30 s delay. A session idle longer than sessionTimeout is dropped
     * together with its channel mapping. Each walk over a map holds that map's lock, as its
     * writers on the network threads do.
     */
    @Scheduled(initialDelay = 30000, fixedRate = 10000)
    public void checkSession() {
        synchronized (userSessionMap) {
            Iterator<Map.Entry<Short, UserSessionService.UserSession>> iterator = userSessionMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Short, UserSession> entry = iterator.next();
                UserSession userSession = entry.getValue();
                // Example: with lastUpdateTS 1000, a current time of 32000 and a timeout of 30000,
                // the idle time is 31000, which is more than 30000, so the session is removed.
                if (System.currentTimeMillis() - userSession.lastUpdateTS > sessionTimeout) {
                    log.info("remove session: {}", userSession);
                    // A session that was never bound has a null channelId, so this remove looks up
                    // a null key.
                    channelUserMap.remove(userSession.channelId);
                    iterator.remove();
                }
            }
        }
    }

    public void userHasLogin(short userId) {
        // An existing session is left as it is, including its status and timestamp.
        userSessionMap.computeIfAbsent(userId, k -> {
            UserSession v = new UserSession();
            v.loginStatus = LoginStatus.AUTHENTICATION_DONE;
            v.userId = userId;
            v.lastUpdateTS = System.currentTimeMillis();
            return v;
        });
    }

    public LoginStatus getUserLoginStatus(short userId) {
        // Unknown users get a fresh session whose default status is NOT_LOGIN.
        return userSessionMap.getOrDefault(userId, new UserSession()).getLoginStatus();
    }

    /**
     * {@link LoginStatus#AUTHORITY_DONE}
     */
    public void userAuthenticateDone(short userId, InetSocketAddress address, ChannelId channelId) {
        // The channel mapping is stored even when no session exists, because computeIfPresent then
        // does nothing.
        channelUserMap.put(channelId, userId);
        userSessionMap.computeIfPresent(userId, (k, v) -> {
            v.userId = userId;
            v.clientAddr = address;
            v.channelId = channelId;
            v.lastUpdateTS = System.currentTimeMillis();
            v.loginStatus = LoginStatus.AUTHORITY_DONE;
            return v;
        });
    }

    public void setUserAuthCode(short userId, long authCode) {
        // This creates the session when it is missing, or overwrites the code on an existing one.
        // It resets the status to AUTHENTICATION_DONE even after AUTHORITY_DONE, and it keeps the
        // bound address and channel.
        userSessionMap.compute(userId, (k, v) -> {
            if (v == null) {
                v = new UserSession();
            }
            v.setAuthCode(authCode);
            v.setUserId(userId);
            v.lastUpdateTS = System.currentTimeMillis();
            v.loginStatus = LoginStatus.AUTHENTICATION_DONE;
            return v;
        });
    }

    public long getUserAuthCode(short userId) {
        // A session must exist for userId. Otherwise get returns null and the call throws
        // NullPointerException.
        return userSessionMap.get(userId).getAuthCode();
    }

    public InetSocketAddress getClientAddress(short userId){
        UserSession userSession = userSessionMap.get(userId);
        if(userSession == null){
            return null;
        }
        return userSession.getClientAddr();
    }

    public boolean hasLogin(short userId){
        UserSessionService.LoginStatus status = getUserLoginStatus(userId);
        // The status codes are 0, 1 and 2, so both AUTHENTICATION_DONE and AUTHORITY_DONE count as
        // logged in.
        if(status.statusCode >= LoginStatus.AUTHENTICATION_DONE.statusCode){
            return true;
        }
        return false;
    }

    /**
     * 用户退出登录
     */
    public void logout(short clientId) {
        userSessionMap.remove(clientId);
        synchronized (channelUserMap) {
            Iterator<Map.Entry<ChannelId, Short>> iterator = channelUserMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<ChannelId, Short> entry = iterator.next();
                // The Short value is unboxed, so this compares numbers, not object identity.
                if (entry.getValue() == clientId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 网络断开时，清理过期会话
     */
    public void clearSession(ChannelId id) {
        channelUserMap.remove(id);
        synchronized (userSessionMap) {
            Iterator<Map.Entry<Short, UserSessionService.UserSession>> iterator = userSessionMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Short, UserSession> entry = iterator.next();
                // 尚未绑定连接的会话 channelId 为空
                if (Objects.equals(entry.getValue().getChannelId(), id)) {
                    iterator.remove();
                }
            }
        }
    }

    public void refreshClientInfo(short userId, ChannelId channelId, InetSocketAddress address, long timestamp) {
        channelUserMap.put(channelId, userId);
        // Unlike userAuthenticateDone, this creates a missing session, and it takes the caller's
        // timestamp rather than the current time.
        userSessionMap.compute(userId, (k, v) -> {
            if (v == null) {
                v = new UserSession();
            }
            v.userId = userId;
            v.clientAddr = address;
            v.channelId = channelId;
            v.lastUpdateTS = timestamp;
            v.loginStatus = LoginStatus.AUTHORITY_DONE;
            return v;
        });
    }

    public ChannelId getChannelId(InetSocketAddress clientHost){
        synchronized (userSessionMap) {
            Optional<Map.Entry<Short, UserSession>> optional = userSessionMap.entrySet().stream()
                    .filter(e -> clientHost.equals(e.getValue().clientAddr)).findFirst();
            return optional.isPresent()?optional.get().getValue().getChannelId():null;
        }
    }

    public Collection<InetSocketAddress> getClientAddresses(){
        synchronized (userSessionMap) {
            // The list is built while the lock is held, so callers get a snapshot rather than a
            // live view.
            return userSessionMap.entrySet().stream().filter(e-> e.getValue()!= null && e.getValue().getClientAddr()!=null)
                    .map(e -> e.getValue().getClientAddr())
                    .collect(Collectors.toList());
        }
    }

    /**
     * Lombok generates getters and setters, and the chained accessors make each setter return the
     * session.
     */
    @Data
    @Accessors(chain = true)
    public static class UserSession {
        // user id
        short userId;
        // @see LoginStatus
        LoginStatus loginStatus = LoginStatus.NOT_LOGIN;
        // 用户授权code
        long authCode = Long.MIN_VALUE;
        InetSocketAddress clientAddr;
        ChannelId channelId;
        // 会话最近更新时间戳
        long lastUpdateTS = 0;
    }

    /**
     * The order of statusCode is what hasLogin relies on.
     */
    public enum LoginStatus {
        NOT_LOGIN(0, "未登录"),
        AUTHENTICATION_DONE(1, "已鉴权"),
        AUTHORITY_DONE(2, "已返回权限");

        private int statusCode;
        private String desc;

        LoginStatus(int statusCode, String desc) {
            this.statusCode = statusCode;
            this.desc = desc;
        }
    }
}
