/*
 * Little-endian response layout that follows the inherited 2-byte opCode with a 2-byte radioId and
 * two 4-byte permission flags, 12 bytes in all by the declared sizes.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWAllowUseRadioResp extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 2)
    short radioId;

    @BaonField(index = 2, size = 4)
    int permissionFlag1;

    @BaonField(index = 3, size = 4)
    int permissionFlag2;
}
