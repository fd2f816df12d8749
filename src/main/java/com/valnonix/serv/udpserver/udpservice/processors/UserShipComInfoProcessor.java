/*
 * Handles four ship communication info message types in one processor. The text payload is parsed
 * as a loose key:value map, and the ShipComInfo table is queried, upserted or deleted according to
 * the message type. The matching ShipObjInfo rows are kept in step. The resulting records go
 * straight back to the sender, one datagram per record, by reusing the incoming message object.
 * The method itself always returns null.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valnonix.serv.entity.ShipComInfo;
import com.valnonix.serv.entity.ShipObjInfo;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.ShipComInfoService;
import com.valnonix.serv.service.ShipObjInfoService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerSender;
import com.valnonix.serv.udpserver.udpservice.vos.UserShipComInfoVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User ship com info request, modify and delete.
 */
@Service
public class UserShipComInfoProcessor extends AbstractUDPServerProcessor<UserShipComInfoVO, UserShipComInfoVO> {
    private final static Logger log = LoggerFactory.getLogger(UserShipComInfoProcessor.class);

    /**
     * getCombinedMsgTypes returns these four types, so request, response, modify and delete
     * messages all reach performMsgProcess. The msgType argument picks the branch.
     */
    private static final UDPServerEnums.UDPMsgType[] TYPES =
        {UDPServerEnums.UDPMsgType.ShipComInfoReq, UDPServerEnums.UDPMsgType.ShipComInfoResp,
            UDPServerEnums.UDPMsgType.ShipComInfoModify, UDPServerEnums.UDPMsgType.ShipComInfoDel};

    @Autowired
    ShipComInfoService shipComInfoService;

    @Autowired
    ShipObjInfoService shipObjInfoService;

    @Autowired
    UDPServerSender udpServerSender;


    @Override
    protected UserShipComInfoVO performMsgProcess(UserShipComInfoVO msgInstance, ChannelId channelId,
        InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        // Stays null on the ShipComInfoResp branch and for any other type, which leads to the
        // early null return and no send.
        List<ShipComInfo> shipComInfos = null;
        // {Prjd:108,PrjID:3333,TERMINAL_PHONE:...,UGN:108,ISPD:1,HBH:999,Brn:测试,DRoNo:测试用,BHead:测试,obj_rn:...,srn:...}
        String[] datas = new String(msgInstance.getData()).replace("{","").replace("}","").split("\\s*,\\s*");
        // Each comma-separated piece is split on a colon, and pieces with fewer than two parts are
        // dropped. For example, "HBH:999" becomes key HBH with value 999. When a value contains a
        // colon, only the text before it survives. A repeated key makes toMap throw
        // IllegalStateException.
        Map<String, String> dataMap = Stream.of(datas).map(d -> d.split("\\s*\\:\\s*")).filter(d -> d.length >= 2).collect(Collectors.toMap(d -> d[0], d -> d[1]));
        // Jackson's convertValue fills the entity from the string map.
        ShipComInfo shipComInfo = GroupCtrlService.jsnObjectMapper.convertValue(dataMap, ShipComInfo.class);
        if (UDPServerEnums.UDPMsgType.ShipComInfoReq.equals(msgType)) {
            shipComInfo.setTerminalPhone(dataMap.get("TERMINAL_PHONE"));
            // A TERMINAL_PHONE of "0" asks for every record. Any other value becomes a filter.
            if (shipComInfo.getTerminalPhone().equals("0")) {
                // get all ship com info.
                shipComInfos = shipComInfoService.selectAll();
            } else {
                // get the specify ship com info
                TypeReference<Map<String, String>> typeReference = new TypeReference<Map<String, String>>(){};
                // The partly filled entity is turned back into a string map and used as the
                // example, so its non-empty fields become the query criteria.
                shipComInfos = shipComInfoService.queryByExample(GroupCtrlService.jsnObjectMapper.convertValue(shipComInfo, typeReference));
            }
        } else if (UDPServerEnums.UDPMsgType.ShipComInfoResp.equals(msgType)) {

        } else if (UDPServerEnums.UDPMsgType.ShipComInfoModify.equals(msgType)) {
            // Modify and delete identify the ship by obj_rn, not by TERMINAL_PHONE, so the parsed
            // terminal phone is overwritten here.
            shipComInfo.setTerminalPhone(dataMap.get("obj_rn"));

            // judge data exist or not.
            ShipComInfo storedShipComInfo = shipComInfoService.selectByTerminalPhone(shipComInfo.getTerminalPhone());
            // An existing terminal phone means update, and a missing one means insert. Both paths
            // then push the object number onto the ShipObjInfo row.
            if (storedShipComInfo == null) {
                // not exist, add
                shipComInfoService.save(shipComInfo);
                // add into db. will make ship static info ready; a ship whose positions came
                // first keeps its row and gets the number.
                ShipObjInfo shipObjInfo = new ShipObjInfo().setTerminalPhone(dataMap.get("obj_rn")).setRn(dataMap.get("obj_rn")).setObjNum(shipComInfo.getObjNum());
                // The new ShipObjInfo row uses obj_rn both as its terminal phone and as its rn.
                shipObjInfoService.insert(shipObjInfo);
                shipObjInfoService.updateObjNum(shipComInfo.getTerminalPhone(), shipComInfo.getObjNum());
            } else {
                // update exist one. same to ship obj info.
                shipComInfoService.update(shipComInfo);
                // This keeps the object number in ShipObjInfo equal to the updated com info.
                shipObjInfoService.updateObjNum(shipComInfo.getTerminalPhone(), shipComInfo.getObjNum());
            }
            // return all. not effect.
            shipComInfos = shipComInfoService.selectAll();
        } else if (UDPServerEnums.UDPMsgType.ShipComInfoDel.equals(msgType)) {
            shipComInfo.setTerminalPhone(dataMap.get("obj_rn"));
            shipComInfoService.deleteByTerminalPhone(shipComInfo.getTerminalPhone());
            // The remaining list is read before the ShipObjInfo row is removed. Both deletes use
            // the same terminal phone.
            shipComInfos = shipComInfoService.selectAll();
            shipObjInfoService.deleteByTerminalPhone(shipComInfo.getTerminalPhone());
        }
        // A null or empty result sends nothing, for example an unmatched query or an empty table.
        if (shipComInfos == null || shipComInfos.isEmpty()) {
            return null;
        }
        // Action 0x02 marks these outgoing copies. The incoming message is mutated and reused for
        // every send.
        msgInstance.setAction((byte) 0x02);
        shipComInfos.stream().forEach(s -> {
            try {
                // Each record is serialized and sent on its own. If one record fails, the failure
                // is logged and the loop goes on to the next.
                byte[] data = GroupCtrlService.jsnObjectMapper.writeValueAsBytes(s);
                msgInstance.setData(data);
                // Replies go to the sender's address and port directly, not through the return
                // value.
                udpServerSender.sendMessage(msgInstance, sender.getAddress().getHostAddress(), sender.getPort());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
        // Returns null because any replies were already sent above.
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // ShipComInfoReq serves as the primary type. The other three come from
        // getCombinedMsgTypes.
        return UDPServerEnums.UDPMsgType.ShipComInfoReq;
    }

    @Override
    public UDPServerEnums.UDPMsgType[] getCombinedMsgTypes() {
        return TYPES;
    }
}
