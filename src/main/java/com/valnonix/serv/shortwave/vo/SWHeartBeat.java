/*
 * Heartbeat packet laid out little-endian by Baon annotations: a two-byte client id at index 1,
 * then eight reserved bytes at index 2.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.experimental.Accessors;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
@Data
@Accessors(chain = true)
public class SWHeartBeat extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 2)
    short clientId;

    @BaonField(index = 2, size = 8)
    long reserved;

}
