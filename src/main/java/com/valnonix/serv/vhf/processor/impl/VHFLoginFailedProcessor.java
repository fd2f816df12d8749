/*
 * Reacts to Login_Failed packets by deciding whether to log in again. Codes NONE and Exit count as
 * a normal logout and only reset the failure counter. Any other code retries the login on a new
 * thread until VHFUdpService reports the retry limit; at that point heartbeats stop and the
 * counter resets. No reply is ever sent.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.utils.CommUtils;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFLogonRespError;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VHFLoginFailedProcessor extends AbstractVHFUdpMsgProcessor<VHFLogonRespError, String> {
    @SuppressWarnings("all")
    private final static Logger log = LoggerFactory.getLogger(VHFLoginFailedProcessor.class);

    @Autowired
    VHFUdpService vhfUdpService;

    @Value("${vhf_config.username}")
    String username;

    @Value("${vhf_config.passwd}")
    String passwd;

    /**
     * Written by a retry thread and read by later ones, hence volatile; it makes only the first
     * retry wait the short delay.
     */
    volatile boolean isFirstLogin = true;

    Runnable login = () -> {
        // Sleeps 1 second before the first retry and 10 seconds before each later one, on the
        // spawned thread, so the receiving thread is not held up by the wait.
        CommUtils.sleep(isFirstLogin ? 1L : 10L, TimeUnit.SECONDS);
        vhfUdpService.clientLogin(username, passwd);
        isFirstLogin = false;
    };

    @Override
    protected String performMsgProcess(VHFLogonRespError msgInstance, ChannelId channelId, InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "login failed: {} from {}", msgInstance, sender);
        VHFEnums.VHFErrorCode errorCode = VHFEnums.VHFErrorCode.of(msgInstance.getErrorCode());

        if (!(VHFEnums.VHFErrorCode.NONE.equals(errorCode) || VHFEnums.VHFErrorCode.Exit.equals(errorCode))) {
            // login again if condition reached...
            if (!vhfUdpService.isLoginFailedReachedLimit()) {
                log.info(MARKER, "login failed did not reached retires limit: {}, retry again", vhfUdpService.currentLoginFailedCount());
                new Thread(login).start();
            } else {
                log.error(MARKER, "login failed reached retires limit, stop to retry.");
                vhfUdpService.stopHeartbeat();
                // Clearing the count here means a later round of failures starts counting from
                // zero again.
                vhfUdpService.resetLoginFailedCount();
            }
        } else {
            /*
             * the client has been logged out. normal case.
             */
            log.info(MARKER, "normal logout: {}", errorCode);
            vhfUdpService.resetLoginFailedCount();
        }
        return null;
    }

    private final static VHFEnums.VHFMsgType[] MSG_TYPES = {VHFEnums.VHFMsgType.Login_Failed};

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return MSG_TYPES;
    }
}
