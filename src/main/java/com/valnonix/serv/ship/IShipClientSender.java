/*
 * Sends one text message; ShipDynamicInfoClient implements it for its callers.
 */
package com.valnonix.serv.ship;

public interface IShipClientSender {
    void sendMessage(String msg);
}
