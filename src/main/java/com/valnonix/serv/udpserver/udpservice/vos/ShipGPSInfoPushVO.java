package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Ship positions pushed to every client (10,26). Same layout as UserShipComInfoVO.
 */
@Setter
@Getter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class ShipGPSInfoPushVO extends AbsUdpPacket {
    @BaonField(index = 2, size = 1)
    byte action;
    @BaonField(index = 3, size = 1)
    byte errorCode;
    @BaonField(index = 4, size = 2)
    short userId;
    @BaonField(index = 5, size = 2)
    short userIdCopyFrom;
    @BaonField(index = 6, size = -1)
    byte[] data = new byte[0];
}
