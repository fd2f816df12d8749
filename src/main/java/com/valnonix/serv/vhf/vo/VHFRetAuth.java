package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Client return authentication (0x0102): the server's two random numbers enciphered with the
 * client key.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFRetAuth extends AbstractOpCode {
    @BaonField(index = 1, size = 4)
    int encryptText1;
    @BaonField(index = 2, size = 4)
    int encryptText2;
}
