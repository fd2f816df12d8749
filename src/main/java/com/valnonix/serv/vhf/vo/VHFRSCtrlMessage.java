/*
 * Radio control message: the two-byte opcode, a four-byte radioId, then one byte each for
 * controlType, timeslot and callType, nine bytes in all.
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
public class VHFRSCtrlMessage extends AbstractOpCode {

    /**
     * Read as a signed big-endian int, so IDs with the top bit set appear negative.
     */
    @BaonField(index = 1, size = 4)
    int radioId;
    @BaonField(index = 2, size = 1)
    byte controlType;
    @BaonField(index = 3, size = 1)
    byte timeslot;
    @BaonField(index = 4, size = 1)
    byte callType;

}
