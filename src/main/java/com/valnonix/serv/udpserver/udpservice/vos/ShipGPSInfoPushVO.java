package com.valnonix.serv.udpserver.udpservice.vos;

/**
 * Ship positions pushed to every client (10,26); the layout of UserShipComInfoVO.
 */
public class ShipGPSInfoPushVO extends UserShipComInfoVO {

    @Override
    public ShipGPSInfoPushVO setData(final byte[] data) {
        super.setData(data);
        return this;
    }
}
