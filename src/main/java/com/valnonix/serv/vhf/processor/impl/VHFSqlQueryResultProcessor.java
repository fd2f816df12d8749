/*
 * Handles SQL query result replies. A result code of 1 is logged as a failure and nothing else
 * happens. Otherwise the returned data table is parsed into teams, each team is saved as a VHF
 * group radio record, and every user is given administrator authority over every team. The team
 * list is then cached in VHFUdpService. Both paths return null.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.entity.UserAuthority;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.service.UserAuthorityService;
import com.valnonix.serv.service.UserInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.utils.XmlUtils;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpService;
import com.valnonix.serv.vhf.vo.VHFSqlResult;
import com.valnonix.serv.vhf.vo.VHFTeamInfo;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * vhf sql 执行结果回复处理
 *
 */
@Service
public class VHFSqlQueryResultProcessor extends AbstractVHFUdpMsgProcessor<VHFSqlResult, String> {
    private static final Logger log = LoggerFactory.getLogger(VHFSqlQueryResultProcessor.class);

    private static final VHFEnums.VHFMsgType[] TYPES = {
            VHFEnums.VHFMsgType.SQL_QUERY_RESULT
    };

    @Autowired
    RadioInfoService radioInfoService;
    @Autowired
    UserAuthorityService userAuthorityService;
    @Autowired
    UserInfoService userInfoService;
    @Autowired
    VHFUdpService vhfUdpService;

    @Override
    protected String performMsgProcess(VHFSqlResult msgInstance, ChannelId channelId, InetSocketAddress sender,
                                       VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "sql query result>> from {}", sender);
        // Only the value 1 counts as failure; any other code goes on to parse the data table.
        if (msgInstance.getQueryResult() == 1) {
            // 执行失败
            log.error("sql execute failed: {}", msgInstance.getErrorMsg());
            return null;
        }
        // This one parsed team list feeds all three later steps: radio records, authorities and
        // the cache.
        List<VHFTeamInfo> vhfTeamInfos = XmlUtils.parseVHFTeams(msgInstance.getDataTable());
        // 保存radio info
        List<RadioInfo> radioInfos = vhfTeamInfos.stream().map(t ->
                new RadioInfo().setRadioId(t.getTeamId())
                .setRadioName(t.getTeamName()).setRadioDesc(t.getTeamName())
                .setRadioCity("").setRadioType(Byte.valueOf(UDPServerEnums.ObjectType.VHFGroup.typeCode()).shortValue())
                .setRadioStatus(0).setRadioChannel(0)
        ).collect(Collectors.toList());
        // Each team becomes a radio record whose id is the team id and whose name doubles as the
        // description; city is empty, and status and channel are zero.
        radioInfoService.saveOrUpdate(radioInfos);
        // 更新用户所有对象权限
        List<Short> usrIds = userInfoService.selectAllIds();
        // Builds the full user-by-team product, so 3 users and 2 teams give 6 administrator rows;
        // an empty user or team list gives no rows.
        List<UserAuthority> userAuthorities = vhfTeamInfos.stream().map(t ->
                usrIds.stream().map(usrId -> new UserAuthority()
                        .setUserId(usrId)
                        .setRadioId(t.getTeamId())
                        .setRadioType(UDPServerEnums.ObjectType.VHFGroup.typeCode())
                        .setAuthority(UDPServerEnums.AuthorityFlag.Administrator.flag())
                ).collect(Collectors.toList())
        ).reduce(new ArrayList<>(), (u1, u2) -> {
            // Each team's per-user list is appended into the identity ArrayList, giving one flat
            // list.
            u1.addAll(u2); return u1;
        });
        userAuthorityService.saveOrUpdate(userAuthorities);
        // 更新缓存
        vhfUdpService.cacheTeamsInfo(vhfTeamInfos);
        // The reply carries no content here, as in the failure path.
        return null;
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        // Returns the shared static array; the dispatcher maps each listed type to this processor.
        return TYPES;
    }
}
