/*
 * Handles LoginFailed packets, decoded as SWLogout. It maps the packet's error code to SWErrorCode
 * and asks SWUdpClient to retry login for every code except Logged, Normal_Logout,
 * Usr_Session_Exceed and Maintenance, which are only logged. No reply is sent in either case.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWLogout;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

//收登录内部键盘失败返回非正常代码
@Service
public class SWLoginFailedProcessor extends AbstractSWUdpMsgProcessor<SWLogout, String> {
    private static final Logger log = LoggerFactory.getLogger(SWLoginFailedProcessor.class);

    @Override
    protected String performMsgProcess(SWLogout msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "performMsgProcess>> {} from {}", msgInstance, sender);
        // Each comparison below calls equals on the constant, so a null result from SWErrorCode.of
        // still reaches the retry branch instead of throwing.
        SWEnums.SWErrorCode errorCode = SWEnums.SWErrorCode.of(msgInstance.getErrorCode());
        log.info("login failed due to {}", errorCode);
        //这考就重启登录吧
        if(!SWEnums.SWErrorCode.Logged.equals(errorCode)
            && !SWEnums.SWErrorCode.Normal_Logout.equals(errorCode)
            && !SWEnums.SWErrorCode.Usr_Session_Exceed.equals(errorCode)
            && !SWEnums.SWErrorCode.Maintenance.equals(errorCode)) {
            log.info("logout due to {}, try login again", errorCode);
            // For example, a code outside the four listed ones, or an unmapped code that gives
            // null, triggers a new login attempt here.
            swUdpClient.retryLogin();
            return null;
        }
        // Reached only for Logged, Normal_Logout, Usr_Session_Exceed or Maintenance; login is not
        // retried.
        log.info("logout due to {}", errorCode);
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.LoginFailed;
    }
}
