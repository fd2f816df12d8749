/*
 * Builds one outgoing protocol line of letter, space, comma-joined fields and CRLF: Heartbeat with
 * "1700000000" gives "k 1700000000\r\n".
 */
package com.valnonix.serv.ship;

public class CmdUtils {
    private static final String DATA_SEP = ",";
    private static final String CMD_TEMPLATE = "%s %s\r\n";

    public static String buildCmd(ShipDynamicMsgEnums.ShipDynamicMsgType msgType, String... data) {
        return String.format(CMD_TEMPLATE, msgType.cmd(), String.join(DATA_SEP, data));
    }
}
