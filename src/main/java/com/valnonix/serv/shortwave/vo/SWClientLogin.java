/*
 * Little-endian login layout after the opCode: a fixed 40-byte userAuth array, 2-byte projectNo
 * and version, one-byte forceLogin and platformType, then two 4-byte random numbers, 56 bytes in
 * all by the declared sizes.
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
public class SWClientLogin extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 40)
    byte[] userAuth;

    @BaonField(index = 2, size = 2)
    short projectNo;

    @BaonField(index = 3, size = 2)
    short version;

    @BaonField(index = 4, size = 1)
    byte forceLogin;

    @BaonField(index = 5, size = 1)
    byte platformType;

    @BaonField(index = 6, size = 4)
    int authorityRandomNu1;

    @BaonField(index = 7, size = 4)
    int authorityRandomNu2;
}
