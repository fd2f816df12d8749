/*
 * Little-endian layout that follows the inherited opCode with two 4-byte authority codes at
 * indexes 1 and 2, 10 bytes in all by the declared sizes.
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
public class SWClientReqAuthority extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 4)
    int authorityCode1;

    @BaonField(index = 2, size = 4)
    int authorityCode2;
}
