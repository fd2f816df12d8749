/*
 * Serves ship GPS positions in two ways. A scheduled task broadcasts every positioned ship to all
 * clients. performMsgProcess answers a single client's request for all ships or one ship. Both
 * build the same payload: the ship list as JSON with double quotes swapped for single quotes,
 * wrapped in an initBoatfmelayer call that carries the count. Ships whose X coordinate is null or
 * empty are left out, and an empty result sends nothing.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valnonix.serv.entity.ShipObjInfo;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.ShipObjInfoService;
import com.valnonix.serv.ship.ShipDynamicInfoService;
import com.valnonix.serv.udpserver.NettyUDPServer;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.vos.ShipGPSInfoPushVO;
import com.valnonix.serv.udpserver.udpservice.vos.ShipGPSInfoVO;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Get ship gps pos.
 */
@Service
public class UserShipGPSPosInfoProcessor extends AbstractUDPServerProcessor<ShipGPSInfoVO, ShipGPSInfoVO> {
    private static final Logger log = LoggerFactory.getLogger(UserShipGPSPosInfoProcessor.class);

    @Autowired
    ShipObjInfoService shipObjInfoService;

    @Autowired
    ShipDynamicInfoService shipDynamicInfoService;


    /**
     * Periodically broadcasts the positions of all ships to clients.
     */
    @Scheduled(initialDelay = 30000, fixedRate = 60000)
    public void pushShipGPS2client() {
        // The outer catch logs any failure from loading or filtering, so the exception does not
        // propagate out of the scheduled call.
        try {
            // get all ships;;
            List<ShipObjInfo> shipObjInfos = shipObjInfoService.selectAll();
            // Only ships with a non-empty X coordinate are kept. Unlike the request path, this
            // filter does not check for null elements.
            shipObjInfos = shipObjInfos.stream().filter(s-> s.getX() != null && !s.getX().isEmpty()).collect(Collectors.toList());
            // If no ship has a position, no broadcast is sent in this cycle.
            if (shipObjInfos.isEmpty()) {
                return;
            }
            try {
                String json = GroupCtrlService.jsnObjectMapper.writeValueAsString(shipObjInfos);
                // Every double quote becomes a single quote, including any double quotes inside
                // field values.
                json = json.replace("\"", "'");
                // With two ships, the payload reads initBoatfmelayer({c:2,val:[{'...'},{'...'}]}).
                // The count always equals the size of the filtered list.
                String retVal = "initBoatfmelayer({c:" + shipObjInfos.size() + ",val:" + json + "})";
                // getBytes uses the platform default charset.
                ShipGPSInfoPushVO shipGPSInfoVO = new ShipGPSInfoPushVO().setData(retVal.getBytes());
                shipGPSInfoVO.setMsgType(UDPServerEnums.UDPMsgType.ShipGPSPosInfoPush.msgType()).setOpCode(UDPServerEnums.UDPMsgType.ShipGPSPosInfoPush.opCode());
                NettyUDPServer.udpServerSender.broadcast(shipGPSInfoVO, true);
            } catch (JsonProcessingException e) {
                log.error(e.getMessage(), e);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }


    @Override
    protected ShipGPSInfoVO performMsgProcess(ShipGPSInfoVO msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        log.debug(MARKER, "process ship gps info: {}", msgInstance);
        // Parses the payload the same way as the ship com info processor: braces are stripped,
        // pairs are split on commas and then on colons, short pieces are dropped, and repeated
        // keys throw.
        String data = new String(msgInstance.getData()).replace("{","").replace("}","");
        Map<String, String> dataMap = Stream.of(data.split("\\s*,\\s*")).map(s -> s.split("\\s*\\:\\s*")).filter(d -> d.length >= 2).collect(Collectors.toMap(d -> d[0], d -> d[1]));
        // A missing TERMINAL_PHONE counts as "0" and returns every ship.
        String terminalPhone = dataMap.getOrDefault("TERMINAL_PHONE", "0");
        List<ShipObjInfo> shipObjInfos;
        if (terminalPhone.equals("0")) {
            // get all ship obj infos.
            shipObjInfos = shipObjInfoService.selectAll();
        } else {
            // A terminal phone with no match can yield null. The null is added to the list and
            // then removed by the s != null check below.
            ShipObjInfo shipObjInfo = shipObjInfoService.selectByTerminalPhone(terminalPhone);
            shipObjInfos = new ArrayList<>();
            shipObjInfos.add(shipObjInfo);
        }

        // ignore gps x, y not equal null.
        shipObjInfos = shipObjInfos.stream().filter(s -> s != null && s.getX()!=null && !s.getX().isEmpty()).collect(Collectors.toList());
        // Covers three cases: an unknown terminal phone, ships without positions, and an empty
        // table. Each returns null and sends no reply.
        if (shipObjInfos.isEmpty()) {
            return null;
        }

        // convertValue ship obj info to obj array str
        try {
            String json = GroupCtrlService.jsnObjectMapper.writeValueAsString(shipObjInfos);
            json = json.replace("\"", "'");
            String retVal = "initBoatfmelayer({c:" + shipObjInfos.size() + ",val:" + json + "})";
            // The request object itself becomes the reply, with action 0x02, error code 0 and the
            // same payload format as the broadcast.
            msgInstance.setAction((byte) 0x02).setErrorCode((byte) 0x00).setData(retVal.getBytes());
            return msgInstance;
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
        }
        // Reached only when JSON serialization fails.
        return null;
    }

    @Override
    public UDPServerEnums.UDPMsgType getMsgType() {
        // This is the message type this processor reports as handled.
        return UDPServerEnums.UDPMsgType.ShipGPSPosInfo;
    }
}
