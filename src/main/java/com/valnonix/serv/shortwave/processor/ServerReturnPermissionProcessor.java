/*
 * Handles the server's permission packet, which lists the radios. It saves one RadioInfo per radio
 * and then grants every user id from UserInfoService Administrator authority on every radio. After
 * both saves it stores the radio list on SWUdpClient, starts the heartbeat and resets the login
 * failure count. An exception from either save leaves this method before the heartbeat starts. No
 * reply is sent.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.entity.UserAuthority;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.service.UserAuthorityService;
import com.valnonix.serv.service.UserInfoService;
import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWServPermission;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//收服务器返回权限包
@Service
public class ServerReturnPermissionProcessor extends AbstractSWUdpMsgProcessor<SWServPermission, String> {
    private static final Logger log = LoggerFactory.getLogger(ServerReturnPermissionProcessor.class);
    @Autowired
    RadioInfoService radioInfoService;
    @Autowired
    UserAuthorityService userAuthorityService;

    @Autowired
    UserInfoService userInfoService;
    /**
     * Declared again here, hiding the inherited swUdpClient field; Spring injects both, and the
     * code below uses this one.
     */
    @Autowired
    SWUdpClient swUdpClient;

    @Override
    protected String performMsgProcess(SWServPermission msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "performMsgProcess>> {}, channelId: {} from: {}", msgInstance, channelId, sender);
        final List<RadioInfo> radioInfos = msgInstance.getSwRadioInfos().stream().map(r -> {
        			// The radio type comes from SWUdpClient by radio id, not from the packet.
        			byte typeCode = swUdpClient.getRadioType(r.getRadioId());
            return new RadioInfo()
                    .setRadioId((int)r.getRadioId())
                    .setRadioName(r.getRadioName())
                    .setRadioChannel(Integer.valueOf(!r.getChannelTags().isEmpty()?r.getChannelTags():"0"))
                    .setRadioCity(r.getRadioCity())
                    .setRadioDesc(r.getRadioDesc())
                    .setRadioType((short) typeCode)
                    .setRadioStatus(0);
        }).collect(Collectors.toList());
        radioInfoService.saveOrUpdate(radioInfos);

        // Read once so all radios share the same user list.
        List<Short> usrIds = userInfoService.selectAllIds();
        // Builds the cross product of radios and users: 3 radios and 4 users give 12 rows. The
        // reduce appends each per-radio list into its starting ArrayList, which works because the
        // stream is sequential.
        final List<UserAuthority> userAuthorities = msgInstance.getSwRadioInfos().stream().map(r -> {
            return usrIds.stream().map(u -> {
            		// The type is looked up again for each user, once per pair.
            		byte typeCode = swUdpClient.getRadioType(r.getRadioId());
                return new UserAuthority()
                        .setUserId(u)
                        .setRadioId((int)r.getRadioId())
                        //authority for sw
                        .setRadioType(typeCode)
                        .setAuthority(UDPServerEnums.AuthorityFlag.Administrator.flag());
            }).collect(Collectors.toList());
        }).reduce(new ArrayList<UserAuthority>(), (u1, u2) -> {u1.addAll(u2); return u1;});

        userAuthorityService.saveOrUpdate(userAuthorities);
        swUdpClient.setSwRadioInfos(msgInstance.getSwRadioInfos());
        // Started only after the radios and authorities have been saved and the radio list is
        // stored on the client.
        swUdpClient.startHeartbeat();
        swUdpClient.resetLoginFailedCount();
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Serv_retPermissions;
    }
}
