/*
 * Contract that pairs one ship message type with a handler returning a string or null.
 */
package com.valnonix.serv.ship.processor;

import com.valnonix.serv.ship.ShipDynamicMsgEnums;

public interface IShipInfoProcessor {

    ShipDynamicMsgEnums.ShipDynamicMsgType getMsgType();

    String process(String msg);
}
