/*
 * Answers the server's welcome message with a login command. It records server info from the first
 * two comma fields, hashes the configured password with MD5Utils, and returns a Login command
 * built from the username and that hash.
 */
package com.valnonix.serv.ship.processor;

import com.valnonix.serv.ship.CmdUtils;
import com.valnonix.serv.ship.ShipDynamicInfoService;
import com.valnonix.serv.ship.ShipDynamicMsgEnums;
import com.valnonix.serv.utils.MD5Utils;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ShipWelcomeInfoProcessor implements IShipInfoProcessor {

    private static final Logger log = LoggerFactory.getLogger(ShipWelcomeInfoProcessor.class);

    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SHIP_DYN"));

    @Value("${ship-gps-info.login.username}")
    String username;
    @Value("${ship-gps-info.login.password}")
    String password;

    @Autowired
    ShipDynamicInfoService shipDynamicInfoService;


    @Override
    public ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType() {
        return ShipDynamicMsgEnums.ShipDynamicMsgType.Welcome;
    }

    @Override
    public String process(String msg) {
        log.debug(MARKER, "received welcome message: {}", msg);
        // Without a limit, trailing empty fields are dropped; a body with no comma gives info a
        // single element, and info[1] then throws ArrayIndexOutOfBoundsException, which is not
        // caught here.
        String[] info = msg.split(",");
        shipDynamicInfoService.updateServerInfo(info[0], info[1]);
        // Only the MD5Utils digest of the password goes into the command.
        String psw = MD5Utils.stringToMD5(password);
        return CmdUtils.buildCmd(ShipDynamicMsgEnums.ShipDynamicMsgType.Login, username, psw);
    }
}
