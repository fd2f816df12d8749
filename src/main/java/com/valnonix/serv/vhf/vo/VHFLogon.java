/*
 * Logon request as a fixed big-endian record: a two-byte opcode, a 40-byte authen block, a
 * two-byte projectCode and version, one-byte forceLogon and platformType, and an eight-byte nonce.
 * Together these take 56 bytes.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFLogon extends AbstractOpCode {

    @BaonField(index = 1, size = 40)
    byte authen[];
    /**
     * No field takes index 2, so projectCode comes right after authen in index order.
     */
    @BaonField(index = 3, size = 2)
    short projectCode;
    @BaonField(index = 4, size = 2)
    short version;
    @BaonField(index = 5, size = 1)
    byte forceLogon;
    @BaonField(index = 6, size = 1)
    byte platformType;
    @BaonField(index = 7, size = 8)
    long nonce;

}
