package com.valnonix.serv.udpserver.udpservice.vos;

/**
 * Ship positions request (10,25) and its reply, the positions as text in data; the layout of
 * UserShipComInfoVO.
 */
public class ShipGPSInfoVO extends UserShipComInfoVO {
}
