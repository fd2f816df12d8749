/*
 * Logout message: the inherited two-byte opcode followed by one errorCode byte, three bytes in
 * big-endian order.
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
public class VHFLogout extends AbstractOpCode {
    /**
     * Signed byte, so codes above 127 appear negative unless masked with 0xFF.
     */
    @BaonField(index = 1, size = 1)
    byte errorCode;
}
